/*
 * Shows a user's receiving addresses and sends each row's default and delete actions to the
 * server. A click stores the row's current position in selectPosition before the request, and the
 * reply handler reads it back to mark or remove that row, so the list changes only after the
 * server answers code 100. The list given to the constructor is kept as it is, so insert, remove
 * and clear change the caller's list as well.
 */
package com.calrenor.finding.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.remote.FindingApi;
import com.calrenor.finding.api.remote.ShowHttpApi;
import com.calrenor.finding.bean.Address;
import com.calrenor.finding.ui.AddAddressActivity;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.widget.ConfirmDialogFragment;
import com.loopj.android.http.TextHttpResponseHandler;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;

import org.apache.http.Header;

/**
 * Binds address rows. Each row edits its address (AddAddressActivity, request 1 with the address
 * and its position), makes it the default, or deletes it after a confirmation.
 */
public class AddressAdapter extends UltimateViewAdapter<AddressAdapter.ViewHolder> {
	/**
	 * Position of the row whose default or delete request was sent last, written on click and read
	 * by both handlers; -1 before any click.
	 */
	private int selectPosition = -1;
	private List<Address> stringList;
	private Activity context;

	/**
	 * Code 100 makes the selected row the only default. Code 103 shows no toast. Any other code
	 * shows login_fail.
	 */
	TextHttpResponseHandler mDefaultHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			Logger.i("wfl", "builder=" + responseString);
			int code = getCode(responseString);
			if (100 == code) {
				// Example: with three rows and selectPosition 1, the flags become "0", "1", "0",
				// so the old default loses its mark without a reload.
				for (int i = 0; i < stringList.size(); i++) {
					stringList.get(i).setIsDefault(i == selectPosition ? "1" : "0");
				}
				// Two rows change label at once, so every row is rebound, which also refreshes the
				// isDefault each click listener captured.
				notifyDataSetChanged();
			} else if (103 != code) {
				AppContext.showToast(R.string.login_fail);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Logger.i("wfl", "statusCode=" + statusCode);
		}

	};

	/**
	 * Code 100 removes the selected row. Code 103 shows no toast. Any other code shows login_fail.
	 */
	TextHttpResponseHandler mDeleteHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			Logger.i("wfl", "builder=" + responseString);
			int code = getCode(responseString);
			if (100 == code) {
				// The row is taken out of stringList only after the server confirms, using the
				// position saved at confirm time.
				remove(selectPosition);
			} else if (103 != code) {
				AppContext.showToast(R.string.login_fail);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Logger.i("wfl", "statusCode=" + statusCode);
		}

	};

	public AddressAdapter(Activity context, List<Address> stringList) {
		this.context = context;
		this.stringList = stringList;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		// Only positions inside stringList are bound; any other position the adapter binds is left
		// untouched.
		if (position < stringList.size()) {
			final Address address = stringList.get(position);
			holder.tv_receiver.setText(address.getReceiverName());
			holder.tv_phone.setText(address.getReceiverPhone());
			// A null areaName is left out; the other parts are concatenated as they are, so a null
			// among them appears as the text "null".
			holder.tv_address.setText(address.getProvinceName() + address.getCityName()
					+ (address.getAreaName() == null ? "" : address.getAreaName()) + address.getAddress());
			// Any value other than "1", null included, counts as not default.
			final boolean isDefault = "1".equals(address.getIsDefault());
			holder.tv_default.setSelected(isDefault);
			holder.tv_default.setText(context.getString(isDefault
					? R.string.orders_default_address : R.string.orders_set_default));
			// Rows move when one above is deleted, so the listeners read the holder's current
			// position rather than the one bound here.
			holder.tv_default.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicking the row that is already default sends nothing.
					if (!isDefault) {
						selectPosition = holder.getAdapterPosition();
						// The user id comes from the "user.userId" property, the same key
						// AppContext.getLoginUid reads.
						FindingApi.setDefaultAddress(AppContext.getInstance().getProperty(
								"user.userId"), address.getAddId(), mDefaultHandler);
					}
				}
			});
			holder.tv_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, AddAddressActivity.class);
					intent.putExtra("address", address);
					// The row's current position travels with the address, and request code 1
					// tells the activity which result this is.
					intent.putExtra("position", holder.getAdapterPosition());
					context.startActivityForResult(intent, 1);
				}
			});
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ConfirmDialogFragment dialog = new ConfirmDialogFragment();
					Bundle bundle = new Bundle();
					bundle.putString("message", context.getString(R.string.orders_sure_delete));
					dialog.setArguments(bundle);
					dialog.show(context.getFragmentManager(), "confirmDialog");
					dialog.setOnClick(new ConfirmDialogFragment.OnConfirmClickListener() {
						@Override
						public void OnConfirmClick() {
							// The position is read when the user confirms, not when the dialog
							// opens, so it matches the row as it stands at that moment.
							selectPosition = holder.getAdapterPosition();
							FindingApi.deleteAddress(AppContext.getInstance().getProperty(
									"user.userId"), address.getAddId(), mDeleteHandler);
						}
					});
				}
			});
		}
	}

	@Override
	public int getAdapterItemCount() {
		return stringList.size();
	}

	@Override
	public ViewHolder getViewHolder(View view) {
		return new ViewHolder(view, false);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.address_item, parent, false);
		// Only inflated rows get their text views looked up; holders from getViewHolder pass false
		// and keep them null.
		return new ViewHolder(v, true);
	}

	public void insert(Address address, int position) {
		insert(stringList, address, position);
	}

	public void remove(int position) {
		remove(stringList, position);
	}

	public void clear() {
		clear(stringList);
	}

	@Override
	public long generateHeaderId(int position) {
		// Every row gets header id 0, and no header holder is created or bound.
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
		return null;
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder,
			int position) {

	}

	public class ViewHolder extends UltimateRecyclerviewViewHolder {
		TextView tv_receiver;
		TextView tv_phone;
		TextView tv_address;
		TextView tv_default;
		TextView tv_edit;
		TextView tv_delete;

		public ViewHolder(View itemView, boolean isItem) {
			super(itemView);
			if (isItem) {
				tv_receiver = (TextView) itemView.findViewById(R.id.tv_receiver);
				tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
				tv_address = (TextView) itemView.findViewById(R.id.tv_address);
				tv_default = (TextView) itemView.findViewById(R.id.tv_default);
				tv_edit = (TextView) itemView.findViewById(R.id.tv_edit);
				tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
			}
		}
	}

	/**
	 * The reply's code, after a leading byte-order mark is removed; 0 if it cannot be parsed.
	 */
	private int getCode(String responseString) {
		try {
			// Only JSONException is caught; it yields 0, which is neither 100 nor 103, so the
			// handlers show login_fail.
			return JSONObject.parseObject(ShowHttpApi.jsonTokener(responseString)).getInteger("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

}
