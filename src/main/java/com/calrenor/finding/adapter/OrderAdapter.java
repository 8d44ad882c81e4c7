/*
 * Shows a list of orders as recycler-view rows, with an optional header. Each row gets a state
 * label and at most one action button, chosen from the order's status string. The button opens a
 * payment web page, starts a comment screen through the owning fragment, or confirms receipt
 * through a dialog and a network call. All confirm-receipt requests share one response handler.
 * Before each request the row's position is saved in selectPosition, and when the reply comes the
 * handler reads it back to mark that order finished. When customHeaderView is set, getItem shifts
 * positions down by one.
 */
package com.calrenor.finding.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calrenor.finding.AppContext;
import com.calrenor.finding.R;
import com.calrenor.finding.api.ApiHttpClient;
import com.calrenor.finding.api.remote.FindingApi;
import com.calrenor.finding.bean.Order;
import com.calrenor.finding.camera.utils.StringUtils;
import com.calrenor.finding.fragment.OrderFragment;
import com.calrenor.finding.ui.CommentActivity;
import com.calrenor.finding.ui.CommonWebViewActivity;
import com.calrenor.finding.util.Logger;
import com.calrenor.finding.widget.ConfirmDialogFragment;
import com.loopj.android.http.TextHttpResponseHandler;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.math.BigDecimal;
import java.util.List;

import org.apache.http.Header;

public class OrderAdapter extends UltimateViewAdapter<OrderAdapter.ViewHolder> {
	/**
	 * Holds -1 until a row stores its adapter position. It is set before a confirm-receipt request
	 * and before the comment screen is opened.
	 */
	private int selectPosition = -1;
	private List<Order> stringList;
	private FragmentActivity context;
	private OrderFragment fragment;

	/**
	 * Shared by every confirm-receipt request. On success it strips a leading BOM, parses the JSON
	 * and reads code: 100 marks the selected row finished and redraws it, 103 shows nothing, and
	 * any other value shows the login_fail toast. A failed request is only logged.
	 */
	TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {

		// 下面是成功后的处理
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// 打印出服务器返回来的信息
			StringBuilder builder = new StringBuilder();
			builder.append(responseString);
			Logger.i("wfl", "builder=" + builder);
			// 去除返回内容开头的BOM
			String builder_BOM = jsonTokener(builder.toString());

			// If parsing throws JSONException or the reply has no code, code is 0, so the user gets
			// the login_fail toast.
			JSONObject data = new JSONObject();
			int code = 0;
			try {
				data = JSONObject.parseObject(builder_BOM);

				code = data.getIntValue("code");
				data.getString("body");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Example: code 100 sets the selected order's status to "finish", and
			// notifyItemChanged rebinds the row. The row then shows the finish label, plus a
			// comment button if isComment is "0".
			if (100 == code) {
				AppContext.showToast(context.getString(R.string.receipt_success));
				getItem(getSelectPosition()).setStatus("finish");
				notifyItemChanged(getSelectPosition());
			} else if (103 != code) {
				AppContext.showToast(R.string.login_fail);
			}

		}// end onSuccess

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {

			Logger.i("wfl", "statusCode=" + statusCode);
		}// end onFailure

	};

	public OrderAdapter(FragmentActivity context, OrderFragment fragment, List<Order> stringList) {
		this.context = context;
		this.stringList = stringList;
		this.fragment = fragment;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {

		// With a header, position 0 is the header and positions 1 to size map to orders. Without
		// one, positions 0 to size-1 do. Example: with a header and 3 orders, positions 1, 2 and 3
		// are bound.
		if ((position < getItemCount()) && (customHeaderView != null ? position <= stringList.size() : position < stringList.size()) && (customHeaderView == null || position > 0)) {
			final Order order = getItem(position);
			Logger.d("wfl", "order=" + order);
			// Rows are recycled, so the button is made visible again first. Without this, a row
			// last bound to a status that hid the button would keep it hidden.
			holder.tv_btn.setVisibility(View.VISIBLE);
			// The status is compared ignoring case. Each known status sets the label and either
			// wires the button or hides it. An unknown status only hides the button.
			if ("nopay".equalsIgnoreCase(order.getStatus())) {
				holder.order_state.setText(context
						.getString(R.string.nopay));
				holder.tv_btn.setText(context
						.getString(R.string.immediate_payment));
				holder.tv_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								CommonWebViewActivity.class);
						// The payment page address is built from the front URL, the order id and
						// the stored user id.
						String url = ApiHttpClient.FRONT_URL
								+ "/YY/release/orderdetail.html?id="
								+ order.getOrderId() + "&userid="
								+ AppContext.getInstance().getProperty("user.userId");
						Logger.d("wfl", "url onClick=" + url);
						intent.putExtra("url", url);
						context.startActivity(intent);
					}
				});

			} else if ("payed".equalsIgnoreCase(order.getStatus())) {
				holder.order_state.setText(context
						.getString(R.string.payed));
				holder.tv_btn.setVisibility(View.GONE);
			} else if ("bespoke".equalsIgnoreCase(order.getStatus())) {
				holder.order_state.setText(context
						.getString(R.string.bespoke));
				holder.tv_btn.setVisibility(View.GONE);
			} else if ("delivery".equalsIgnoreCase(order.getStatus())) {
				holder.order_state.setText(context
						.getString(R.string.delivery));
				holder.tv_btn.setText(context
						.getString(R.string.confirm_receipt));
				holder.tv_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ConfirmDialogFragment dialog = new ConfirmDialogFragment();
						Bundle bundle = new Bundle();
						bundle.putString("message", context
								.getString(R.string.sure_receipt));
						dialog.setArguments(bundle);
						dialog.show(context.getFragmentManager(),
								"confirmDialog");
						dialog.setOnClick(new ConfirmDialogFragment.OnConfirmClickListener() {
							@Override
							public void OnConfirmClick() {
								// The row's position now is stored just before the request so the
								// shared handler knows which row to update. A second confirm sent
								// before the first reply arrives overwrites it.
								setSelectPosition(holder.getAdapterPosition());
								// Sends the stored user id and the order id; the reply goes to
								// mHandler.
								FindingApi.confirmReceipt(AppContext
										.getInstance().getProperty(
												"user.userId"), order
										.getOrderId(), mHandler);

							}
						});

					}
				});
			} else if ("refund".equalsIgnoreCase(order.getStatus())) {
				holder.order_state.setText(context
						.getString(R.string.refund));
				holder.tv_btn.setVisibility(View.GONE);
			} else if ("refund_success"
					.equalsIgnoreCase(order.getStatus())) {
				holder.order_state.setText(context
						.getString(R.string.refund_success));
				holder.tv_btn.setVisibility(View.GONE);
			} else if ("finish".equalsIgnoreCase(order.getStatus())) {
				holder.order_state.setText(context
						.getString(R.string.finish));
				// Only an isComment value of "0" offers the comment button; any other value hides
				// it.
				if ("0".equals(order.getIsComment())) {
					holder.tv_btn.setText(context
							.getString(R.string.comment));
					holder.tv_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							setSelectPosition(holder.getAdapterPosition());
							Intent intent = new Intent(context,
									CommentActivity.class);
							intent.putExtra("orderId", order.getOrderId());
							intent.putExtra("goodsId", order.getGoodId());
							// The activity is started from the fragment with request code 1, so
							// the fragment receives the result.
							fragment.startActivityForResult(intent, 1);

						}
					});
				} else {
					holder.tv_btn.setVisibility(View.GONE);
				}
			} else {
				holder.tv_btn.setVisibility(View.GONE);
			}

			// An empty image address clears the image a recycled row may still show.
			if (StringUtils.isNotEmpty(order.getOrderImg())) {
				Uri uri = Uri.parse(order.getOrderImg());
				Logger.d("wfl", "uri=" + uri);
				holder.iv_icon.setImageURI(uri);
			} else {
				holder.iv_icon.setImageURI(null);
			}
			holder.tv_order_name.setText(order.getGoodsName());
			// A null or "0" payBy is a money order: prices are shown as two-decimal amounts in the
			// rmb string and the coin icons are cleared. A "1" payBy is a points exchange: the
			// coin icon is shown and the total comes from payPoints.
			if (order.getPayBy() == null || "0".equals(order.getPayBy())) {
				holder.tv_name.setText(order.getBusinessName());
				holder.tv_good_price.setText(context.getResources().getString(R.string.rmb,twoDigits(order.getPrice())));
				holder.tv_order_price_sum.setText(context.getResources().getString(R.string.rmb,twoDigits(order.getAmount())));
				// Clears the coin icon that a recycled points row may have left.
				holder.tv_good_price.setCompoundDrawablesWithIntrinsicBounds(
						0, 0, 0, 0);
				holder.tv_order_price_sum
						.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else if ("1".equals(order.getPayBy())) {
				//积分兑换商品
				holder.tv_name.setText(context.getResources().getString(
						R.string.gift_exchange));
				// intValue drops the fraction, so a price of 150.7 shows as "150".
				holder.tv_good_price.setText(order.getPrice().intValue()+"");
				holder.tv_order_price_sum.setText(order.getPayPoints());
				holder.tv_good_price.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.img_coin, 0, 0, 0);
				holder.tv_order_price_sum
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.img_coin, 0, 0, 0);

			}
			holder.tv_good_count.setText(context.getResources().getString(
					R.string.numbers, order.getNumber()));
			holder.tv_order_count.setText(context.getResources().getString(
					R.string.goods_number, order.getNumber()));
			holder.ll_order_info.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							CommonWebViewActivity.class);
					String url = null;
					// Money orders open orderdetail.html and points orders open
					// orderdetail-p.html. Any other payBy leaves url null.
					if (order.getPayBy() == null
							|| "0".equals(order.getPayBy())) {
						url = ApiHttpClient.FRONT_URL
								+ "/YY/release/orderdetail.html?id="
								+ order.getOrderId() + "&userid="
								+ AppContext.getInstance().getProperty("user.userId");
					}else if ("1".equals(order.getPayBy())){
						url = ApiHttpClient.FRONT_URL
								+ "/YY/release/orderdetail-p.html?id="
								+ order.getOrderId() + "&userid="
								+ AppContext.getInstance().getProperty("user.userId");
					}
					intent.putExtra("url", url);
					context.startActivity(intent);
				}
			});
			// The listener returns false, so touches still reach the row's normal handling.
			if (mDragStartListener != null) {
				holder.item_view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
			}
		}

	}

	@Override
	public int getAdapterItemCount() {
		// Counts only the orders; the header is not included here.
		return stringList.size();
	}

	@Override
	public ViewHolder getViewHolder(View view) {
		// Holders built here skip the child-view lookups, so all their view fields stay null.
		return new ViewHolder(view, false);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.order_item, parent, false);
		// Passes isItem true so the row's child views are looked up once and kept.
		return new ViewHolder(v, true);
	}

	public void insert(Order order, int position) {
		// The edit helpers work on the same list object the constructor received, so the caller
		// sees every insert, remove and swap.
		insert(stringList, order, position);
	}

	public void remove(int position) {
		remove(stringList, position);
	}

	@Override
	public void toggleSelection(int pos) {
		super.toggleSelection(pos);
	}

	@Override
	public void setSelected(int pos) {
		super.setSelected(pos);
	}

	@Override
	public void clearSelection(int pos) {
		super.clearSelection(pos);
	}

	public void swapPositions(int from, int to) {
		swapPositions(stringList, from, to);
	}

	@Override
	public long generateHeaderId(int position) {
		// Every row reports header id 0, and no header holder is created.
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

	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		// Dragging a row swaps the two list entries before the base adapter handles the move.
		swapPositions(fromPosition, toPosition);
		super.onItemMove(fromPosition, toPosition);
	}

	@Override
	public void onItemDismiss(int position) {
		remove(position);
		super.onItemDismiss(position);
	}

	public Order getItem(int position) {
		// Example: with a header, position 1 reads list index 0. A position past the end returns
		// null.
		if (customHeaderView != null)
			position--;
		return position < stringList.size() ? stringList.get(position) : null;
	}

	public class ViewHolder extends UltimateRecyclerviewViewHolder {
		View item_view;
		SimpleDraweeView iv_icon;
		TextView tv_name;
		TextView tv_good_price;
		TextView tv_good_count;
		TextView tv_order_price_sum;
		TextView tv_order_count;
		LinearLayout ll_order_info;
		TextView tv_btn;
		TextView order_state;

		TextView tv_order_name;

		/**
		 * When isItem is false, every view field stays null.
		 */
		public ViewHolder(View itemView, boolean isItem) {
			super(itemView);
			if (isItem) {
				iv_icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
				tv_name = (TextView) itemView.findViewById(R.id.tv_name);
				order_state = (TextView) itemView.findViewById(R.id.order_state);
				tv_order_name = (TextView) itemView.findViewById(R.id.tv_order_name);
				tv_good_price = (TextView) itemView.findViewById(R.id.tv_good_price);
				tv_good_count = (TextView) itemView.findViewById(R.id.tv_good_count);
				tv_order_price_sum = (TextView) itemView.findViewById(R.id.tv_order_price_sum);
				tv_order_count = (TextView) itemView.findViewById(R.id.tv_order_count);
				ll_order_info = (LinearLayout) itemView.findViewById(R.id.ll_order_info);
				tv_btn = (TextView) itemView.findViewById(R.id.tv_btn);
				item_view = itemView.findViewById(R.id.itemview);
			}
		}

		@Override
		public void onItemSelected() {
			// Selected rows turn light gray, and onItemClear makes them transparent again.
			itemView.setBackgroundColor(Color.LTGRAY);
		}

		@Override
		public void onItemClear() {
			itemView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	/**
	 * 要解析的数据有BOM开头，去除开头的不可见字符串
	 * 
	 * @param in
	 *            字符串
	 * @return 去除不可见字符的字符串
	 */
	private String jsonTokener(String in) {
		// consume an optional byte order mark (BOM) if it exists
		if (in != null && in.startsWith("\ufeff")) {
			in = in.substring(1);
		}
		return in;

	}

	/**
	 * Rounds half up to two places, so 12.5 becomes "12.50". A null value gives "0" with no
	 * decimals.
	 */
	private String twoDigits(Double value) {
		String p = "0";
		if (value != null) {
			BigDecimal decimal = new BigDecimal(value);
			p = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		}
		return p;
	}

}
