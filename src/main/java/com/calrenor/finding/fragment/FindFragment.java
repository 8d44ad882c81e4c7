package com.calrenor.finding.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.camera.ui.MultiImageSelectorActivity;
import com.calrenor.finding.camera.utils.StringUtils;
import com.calrenor.finding.ui.MainActivity;

import java.util.List;

/**
 * A web tab of the main screen (MainTab): the find page under the tag main_tab_name_find, the design
 * page under the design tab's tag. The page is shown by FindContentFragment, or by
 * FindCrossContentFragment when AppContext.isCross(); this fragment hands its results on to it and
 * opens the photo picker for the page's openCamera.
 */
public class FindFragment extends Fragment {

	private static final String FIND_URL = ApiHttpClient.FRONT_URL + "/find/index.html?t=";
	private static final String DESIGN_URL = ApiHttpClient.FRONT_URL + "/YY/dingzhi/index.html?t=";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_find, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The Hot tab drops the content's ABOVE rule (setFullScreen); a web tab puts it back.
		((MainActivity) getActivity()).setWrapContentScreen();
		if (getChildFragmentManager().findFragmentById(R.id.fl_find_content) != null) {
			return;
		}
		boolean isFind = getString(R.string.main_tab_name_find).equals(getTag());
		Bundle args = new Bundle();
		// The content fragment appends a timestamp (and the user id) to the url.
		args.putString("url", isFind ? FIND_URL : DESIGN_URL);
		args.putString("type", isFind ? "find" : "design");
		Fragment content;
		if (AppContext.getInstance().isCross()) {
			content = new FindCrossContentFragment();
		} else {
			content = new FindContentFragment();
		}
		content.setArguments(args);
		getChildFragmentManager().beginTransaction().add(R.id.fl_find_content, content).commit();
	}

	/**
	 * FindContentFragment asks for sign-in through this fragment (request 110): the result goes on
	 * to it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if (fragments == null) {
			return;
		}
		for (Fragment fragment : fragments) {
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Opens the photo picker for a post to the page's topic.
	 */
	public void startCameraPhoto(String topicId) {
		Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		intent.putExtra("max_select_count", 9);
		intent.putExtra("select_count_mode", 1);
		if (StringUtils.isNotEmpty(topicId)) {
			intent.putExtra("topic_id", topicId);
		}
		startActivity(intent);
	}
}
