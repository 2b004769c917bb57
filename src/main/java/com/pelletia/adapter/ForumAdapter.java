/*
 * Binds a list of Forum posts to list rows and turns taps on a row into screen launches or network
 * requests. Each constructor stores exactly one of four fragment types, and every click handler
 * and result callback checks all four fields and acts on whichever is non-null. Liking, unliking
 * and deleting first show a spinner through showProgressDialog. Each of them then runs its request
 * on a new thread and sends the parsed reply to a Handler built on the UI thread, which dismisses
 * the spinner and reports the row position back to the fragment. Share and detail taps read the
 * fragment's own nowdata list at the same position, not this adapter's list.
 */
package com.pelletia.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelletia.activity.AddFriendActivity;
import com.pelletia.activity.ForumDetailActivity;
import com.pelletia.maochao.LoginActivity;
import com.pelletia.activity.MainActivity;
import com.pelletia.base.App;
import com.pelletia.entity.Forum;
import com.pelletia.fragment.IdeaForumFragment;
import com.pelletia.fragment.ProductForumFragment;
import com.pelletia.fragment.ShopForumFragment;
import com.pelletia.fragment.StarForumFragment;
import com.pelletia.maochao.R;
import com.pelletia.utils.HTTPTools;
import com.pelletia.utils.JsonTools;
import com.pelletia.maochao.utils.ServicePath;
import com.pelletia.view.SmartImageView2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are recycled through forumViewHolder, so getView sets every text, visibility and listener
 * again on each call.
 */
public class ForumAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, start activities and show toasts; setContext replaces it but leaves
	 * inflater as it was.
	 */
	private Context context;

	private LayoutInflater inflater;
	/**
	 * Backs getCount, getItem and getView; positions passed to the callbacks index this list and
	 * the fragment's nowdata alike.
	 */
	private List<Forum> forum;

	/**
	 * 文件缓存类
	 */
	private FinalBitmap fb;

	/**
	 * Hosts the share calls and the progress dialog, and is finished by exit on a second quick
	 * cancel.
	 */
	private MainActivity main;
	/**
	 * At most one of these four is non-null, set by whichever constructor was used; a click
	 * reaches only that fragment.
	 */
	private IdeaForumFragment idfr = null;
	private ProductForumFragment prfr = null;
	private ShopForumFragment shfr = null;
	private StarForumFragment stfr = null;
	/**
	 * Replaced by each showProgressDialog call; a handler dismisses whatever dialog this field
	 * holds when its message arrives.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Time in milliseconds of the last cancel that only showed the toast; 0 means no such cancel
	 * yet.
	 */
	private long exitTime = 0;
	private Handler handler;
	/**
	 * Parsed reply from JsonTools.getdescData. Index 0 is compared with "success" and index 2 with
	 * "401". Each worker thread keeps its own array and passes it to its handler in msg.obj.
	 */
	String[] message = new String[3];

	/**
	 * 构造方法
	 * 
	 * @param forum
	 * @param context
	 * @param fr
	 * @param main
	 */
	public ForumAdapter(List<Forum> forum, Context context, IdeaForumFragment fr,MainActivity main) {
		this.forum = forum;
		this.context = context;
		this.idfr = fr;
		this.main = main;
		// With a null context, inflater and fb stay null, so getView cannot inflate new rows until
		// setInflater is called.
		if (context != null) {
			inflater = LayoutInflater.from(context);// 获取该activity的LayoutInflater
			fb = FinalBitmap.create(context);// 初始化FinalBitmap模块
		}
	}

	/**
	 * 构造方法1
	 * 
	 * @param forum
	 * @param context
	 * @param fr
	 * @param main
	 */
	public ForumAdapter(List<Forum> forum, Context context,
			ProductForumFragment fr,MainActivity main) {
		this.forum = forum;
		this.context = context;
		this.prfr = fr;
		this.main = main;
		if (context != null) {
			inflater = LayoutInflater.from(context);// 获取该activity的LayoutInflater
			fb = FinalBitmap.create(context);// 初始化FinalBitmap模块
		}
	}

	/**
	 * 构造方法2
	 * 
	 * @param forum
	 * @param context
	 * @param fr
	 * @param main
	 */
	public ForumAdapter(List<Forum> forum, Context context,
			ShopForumFragment fr,MainActivity main) {
		this.forum = forum;
		this.context = context;
		this.shfr = fr;
		this.main = main;
		if (context != null) {
			inflater = LayoutInflater.from(context);// 获取该activity的LayoutInflater
			fb = FinalBitmap.create(context);// 初始化FinalBitmap模块
		}
	}

	/**
	 * 构造方法3
	 * 
	 * @param forum
	 * @param context
	 * @param fr
	 * @param main
	 */
	public ForumAdapter(List<Forum> forum, Context context,
			StarForumFragment fr,MainActivity main) {
		this.forum = forum;
		this.context = context;
		this.stfr = fr;
		this.main = main;
		if (context != null) {
			inflater = LayoutInflater.from(context);// 获取该activity的LayoutInflater
			fb = FinalBitmap.create(context);// 初始化FinalBitmap模块
		}
	}

	/**
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * @param context
	 *            the context to set
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * @return inflater
	 */
	public LayoutInflater getInflater() {
		return inflater;
	}

	/**
	 * @param inflater
	 *            the infalter to set
	 */
	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	/**
	 * @return the forum
	 */
	public List<Forum> getForums() {
		return forum;
	}

	/**
	 * @param forums
	 *            the forum to set
	 */
	public void setForums(List<Forum> forums) {
		// Only swaps the reference; a ListView using this adapter redraws only after
		// notifyDataSetChanged.
		this.forum = forums;

	}

	@Override
	public int getCount() {
		return forum.size();
	}

	@Override
	public Object getItem(int position) {
		return forum.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay with a post when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {

		final Forum foruminfo = forum.get(position);
		// This fresh holder is used only when a new row is inflated; for a recycled row it is
		// replaced by the one stored in the row's tag.
		forumViewHolder forumHolder = new forumViewHolder();

		if (convertview == null) {
			convertview = inflater.inflate(R.layout.forum_item, null);
			forumHolder.username = (TextView) convertview
					.findViewById(R.id.username);
			forumHolder.time = (TextView) convertview.findViewById(R.id.time);
			forumHolder.title = (TextView) convertview.findViewById(R.id.title);
			forumHolder.introduction = (TextView) convertview
					.findViewById(R.id.introduction);
			forumHolder.digg = (TextView) convertview.findViewById(R.id.digg);
			forumHolder.comment = (TextView) convertview
					.findViewById(R.id.comment);
			forumHolder.avatar = (SmartImageView2) convertview
					.findViewById(R.id.avatar);
			forumHolder.retrasment = (RelativeLayout) convertview
					.findViewById(R.id.retrasment);
			forumHolder.recomment = (RelativeLayout) convertview
					.findViewById(R.id.recomment);
			forumHolder.redigg = (RelativeLayout) convertview
					.findViewById(R.id.redigg);
			forumHolder.imagedigg = (ImageView) convertview
					.findViewById(R.id.imagedigg);
			forumHolder.delete = (ImageView) convertview
					.findViewById(R.id.delete);
			// The tag keeps the looked-up views with the row, so a recycled row skips the
			// findViewById calls.
			convertview.setTag(forumHolder);
		} else {
			forumHolder = (forumViewHolder) convertview.getTag();
		}

		// Tagging with the current position keeps the recycled like icon tied to the row it now
		// shows.
		forumHolder.imagedigg.setTag(position);
		forumHolder.username.setText(foruminfo.getNickname());
		forumHolder.time.setText(foruminfo.getAddtime());
		forumHolder.title.setText(foruminfo.getTitle());
		forumHolder.introduction.setText(foruminfo.getIntroduction());
		// Counts are shown with a fixed prefix, for example a digg value of 5 shows as the prefix,
		// a space and 5.
		forumHolder.digg.setText("赞 " + foruminfo.getDigg());
		forumHolder.comment.setText("评论 " + foruminfo.getComment());

		String currentUid = foruminfo.getMember_id();
		// The delete icon is shown only on posts whose member id equals the logged-in user's id;
		// getMember_id must not be null here.
		if (currentUid.equals(App.getInstance().getCUserInfo().getId())) {
			forumHolder.delete.setVisibility(View.VISIBLE);
		} else {
			forumHolder.delete.setVisibility(View.GONE);
		}

		// Listeners are set again on every bind so they capture this call's foruminfo and
		// position, not those of the row's previous use.
		forumHolder.delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				showProgressDialog();
				Delete(foruminfo.getId(), position);
			}
		});

		final String imageUrl = foruminfo.getAvatar();
		// The tag was just set to imageUrl, so the branch runs for any non-null URL; with a null
		// URL getTag() is null and the avatar keeps whatever image it had.
		forumHolder.avatar.setTag(imageUrl);
		if ((forumHolder.avatar.getTag() != null)
				&& forumHolder.avatar.getTag().equals(imageUrl)) {
			forumHolder.avatar.setImageResource(R.drawable.moren);
			// 异步加载图片
			forumHolder.avatar.setImageUrl(imageUrl);
		}

		// Only "1" and "0" change the icon; any other value leaves the image from the row's
		// earlier use.
		if (foruminfo.getIs_digg().equals("1")) {
			forumHolder.imagedigg.setImageResource(R.drawable.icon_like_big_dark);
		} else if (foruminfo.getIs_digg().equals("0")) {
			forumHolder.imagedigg.setImageResource(R.drawable.icon_like_gray);
		}

		/**
		 * 点击头像进入其他用户信息页
		 */
		forumHolder.avatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (App.getInstance().getToken() != null) {
					// Member id "0" or the user's own id leads nowhere; any other id opens
					// AddFriendActivity with it under "memberid", and with no token the login
					// screen opens.
					if (foruminfo.getMember_id().equals("0")
							|| foruminfo
									.getMember_id()
									.equals(App.getInstance().getCUserInfo()
											.getId())) {

					} else {
						Intent intent = new Intent(context,
								AddFriendActivity.class);
						intent.putExtra("memberid", foruminfo.getMember_id());
						context.startActivity(intent);
					}
				} else {
					context.startActivity(new Intent(context,
							LoginActivity.class));
				}

			}
		});

		/**
		 * 分享
		 */
		forumHolder.retrasment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Title, URL and introduction come from the fragment's nowdata at this position;
				// the share sheet is then shown through main.
				if (idfr != null) {
					main.initSocialSDK(idfr.nowdata.get(position).getTitle(),
							idfr.nowdata.get(position).getUrl(), idfr.nowdata
									.get(position).getIntroduction());
					main.showshare();
				}
				if (prfr != null) {
					main.initSocialSDK(prfr.nowdata.get(position).getTitle(),
							prfr.nowdata.get(position).getUrl(),prfr.nowdata
							.get(position).getIntroduction());
					main.showshare();

				}
				if (shfr != null) {
					main.initSocialSDK(shfr.nowdata.get(position).getTitle(),
							shfr.nowdata.get(position).getUrl(), shfr.nowdata
									.get(position).getIntroduction());
					main.showshare();
				}
				if (stfr != null) {
					main.initSocialSDK(stfr.nowdata.get(position).getTitle(),
							stfr.nowdata.get(position).getUrl(), stfr.nowdata
									.get(position).getIntroduction());
					main.showshare();
				}
			}
		});

		forumHolder.recomment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (idfr != null) {
					// Each branch passes the same extras: id, url, digg state, counts, title and
					// description from nowdata, plus scroll 1 and isdelete "0".
					Intent intent = new Intent(idfr.getActivity(),
							ForumDetailActivity.class);
					
					intent.putExtra("id", idfr.nowdata.get(position).getId());
					intent.putExtra("url", idfr.nowdata.get(position).getUrl());
					intent.putExtra("is_digg", idfr.nowdata.get(position)
							.getIs_digg());
					intent.putExtra("commentnum", idfr.nowdata.get(position)
							.getComment());
					intent.putExtra("diggnum", idfr.nowdata.get(position)
							.getDigg());
					intent.putExtra("title", idfr.nowdata.get(position)
							.getTitle());
					intent.putExtra("description", idfr.nowdata.get(position)
							.getIntroduction());
					intent.putExtra("scroll", 1);
					intent.putExtra("isdelete", "0");
					idfr.getActivity().startActivity(intent);

				}
				if (prfr != null) {
					Intent intent = new Intent(prfr.getActivity(),
							ForumDetailActivity.class);
					intent.putExtra("id", prfr.nowdata.get(position).getId());
					intent.putExtra("url", prfr.nowdata.get(position).getUrl());
					intent.putExtra("is_digg", prfr.nowdata.get(position)
							.getIs_digg());
					intent.putExtra("commentnum", prfr.nowdata.get(position)
							.getComment());
					intent.putExtra("diggnum", prfr.nowdata.get(position)
							.getDigg());
					intent.putExtra("title", prfr.nowdata.get(position)
							.getTitle());
					intent.putExtra("description", prfr.nowdata.get(position)
							.getIntroduction());
					intent.putExtra("scroll", 1);
					intent.putExtra("isdelete", "0");
					prfr.getActivity().startActivity(intent);

				}
				if (shfr != null) {
					Intent intent = new Intent(shfr.getActivity(),
							ForumDetailActivity.class);
					intent.putExtra("id", shfr.nowdata.get(position).getId());
					intent.putExtra("url", shfr.nowdata.get(position).getUrl());
					intent.putExtra("is_digg", shfr.nowdata.get(position)
							.getIs_digg());
					intent.putExtra("commentnum", shfr.nowdata.get(position)
							.getComment());
					intent.putExtra("diggnum", shfr.nowdata.get(position)
							.getDigg());
					intent.putExtra("title", shfr.nowdata.get(position)
							.getTitle());
					intent.putExtra("description", shfr.nowdata.get(position)
							.getIntroduction());
					intent.putExtra("scroll", 1);
					intent.putExtra("isdelete", "0");
					shfr.getActivity().startActivity(intent);

				}
				if (stfr != null) {
					Intent intent = new Intent(stfr.getActivity(),
							ForumDetailActivity.class);

					intent.putExtra("id", stfr.nowdata.get(position).getId());
					intent.putExtra("url", stfr.nowdata.get(position).getUrl());
					intent.putExtra("is_digg", stfr.nowdata.get(position)
							.getIs_digg());
					intent.putExtra("commentnum", stfr.nowdata.get(position)
							.getComment());
					intent.putExtra("diggnum", stfr.nowdata.get(position)
							.getDigg());
					intent.putExtra("title", stfr.nowdata.get(position)
							.getTitle());
					intent.putExtra("description", stfr.nowdata.get(position)
							.getIntroduction());
					intent.putExtra("scroll", 1);
					intent.putExtra("isdelete", "0");
					stfr.getActivity().startActivity(intent);

				}
			}

		});

		forumHolder.redigg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current digg state chooses the request: "1" removes the like, "0" adds one;
				// the spinner is shown before either starts.
				showProgressDialog();
				if (foruminfo.getIs_digg().equals("1")) {
					DiggDelete(foruminfo.getId(), position);
				} else if (foruminfo.getIs_digg().equals("0")) {
					DiggPost(foruminfo.getId(), position);
				}
			}
		});

		return convertview;
	}

	/**
	 * 点赞
	 * 
	 * @param id
	 * @param position
	 */
	private void DiggPost(final String id, final int position) {
		// Each call creates its own handler, and its worker thread sends only to that handler.
		// It is created on the calling UI thread, so handleMessage runs there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				// What 1 carries the parsed String array; only a first element of "success" makes
				// the fragment update this position.
				if (msg.what == 1) {
					String[] message = (String[]) msg.obj;
					if (message[0] != null) {
						if (message[0].equals("success")) {
							if (idfr != null) {
								idfr.diggresult(position);
							}
							if (prfr != null) {
								prfr.diggresult(position);
							}
							if (shfr != null) {
								shfr.diggresult(position);
							}
							if (stfr != null) {
								stfr.diggresult(position);
							}
						}
					}
				}
				// What 2 comes from a 401 status_code and what 3 from a missing token; both send
				// the user to the login screen.
				if (msg.what == 2) {
					context.startActivity(new Intent(context,
							LoginActivity.class));
				}
				if (msg.what == 3) {
					context.startActivity(new Intent(context,
							LoginActivity.class));
				}
			}
		};

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The token is read here, on the worker thread, and read again when building the
				// URL.
				String result1 = App.getInstance().getToken();
				if (result1 != null) {
					Map<String, String> params = new HashMap<String, String>();
					// The like is a POST with an empty parameter map; the post id and token travel
					// in the URL.
					String result = HTTPTools.DatebyparamsPost(params,
							ServicePath.FORUM + id + "/digg?token="
									+ App.getInstance().getToken());
					// A null reply keeps this array of three nulls, so the handler only dismisses
					// the spinner.
					String[] message = new String[3];
					if (result != null) {
						// 用以判定是否需要重新登录
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status_code");
							// A 401 sends what 2, yet parsing and the what 1 message below still
							// follow, so the handler receives both.
							if ("401".equals(status)) {
								handler.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						message = JsonTools.getdescData(result);
					}
					handler.obtainMessage(1, message).sendToTarget();
				} else {
					// With no token no request is made and the handler opens the login screen.
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/**
	 * 取消点赞
	 * 
	 * @param id
	 * @param position
	 */
	private void DiggDelete(final String id, final int position) {
		// Built on the calling UI thread like DiggPost's handler; here what 2 also shows a toast
		// before the login screen.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				if (msg.what == 1) {
					String[] message = (String[]) msg.obj;
					if (message[0] != null) {
						if (message[0].equals("success")) {
							if (idfr != null) {
								idfr.diggDeleteresult(position);
							}
							if (prfr != null) {
								prfr.diggDeleteresult(position);
							}
							if (shfr != null) {
								shfr.diggDeleteresult(position);
							}
							if (stfr != null) {
								stfr.diggDeleteresult(position);
							}
						}
					}
				}
				if (msg.what == 3) {
					context.startActivity(new Intent(context,
							LoginActivity.class));
				}
				if (msg.what == 2) {
					Toast.makeText(context,
							"您的帐号已在其他设备登录，请重新登录", Toast.LENGTH_SHORT)
							.show();
					context.startActivity(new Intent(context,
							LoginActivity.class));
				}
			}
		};

		new Thread(new Runnable() {

			@Override
			public void run() {
				String result1 = App.getInstance().getToken();
				if (result1 != null) {
					String result = HTTPTools.doDelete(ServicePath.FORUM + id
							+ "/digg?token=" + App.getInstance().getToken());
					// A message is posted only when the reply and its first element are non-null;
					// otherwise nothing is sent and the spinner stays until the user cancels it.
					if (result != null) {
						String[] message = JsonTools.getdescData(result);
						if (message[0] != null) {
							// Index 2 of the parsed reply is checked for "401" to route to what 2
							// instead of passing the result on.
							if (message[2].equals("401")) {
								handler.sendEmptyMessage(2);
							} else {
								handler.obtainMessage(1, message).sendToTarget();
							}

						}
					}
				} else {
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/**
	 * 删除
	 * 
	 * @param id
	 * @param position
	 */
	private void Delete(final String id, final int position) {
		// Same message codes as DiggDelete; on success the fragment is told to drop this position
		// and a toast confirms it.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				if (msg.what == 1) {
					String[] message = (String[]) msg.obj;
					if (message[0] != null) {
						if (message[0].equals("success")) {
							if (idfr != null) {
								idfr.Deleteresult(position);
							}
							if (prfr != null) {
								prfr.Deleteresult(position);
							}
							if (shfr != null) {
								shfr.Deleteresult(position);
							}
							if (stfr != null) {
								stfr.Deleteresult(position);
							}

							Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT)
									.show();
						}

					}
				}
				if (msg.what == 3) {
					context.startActivity(new Intent(context,
							LoginActivity.class));
				}
				if (msg.what == 2) {
					Toast.makeText(context,
							"您的帐号已在其他设备登录，请重新登录", Toast.LENGTH_SHORT)
							.show();
					context.startActivity(new Intent(context,
							LoginActivity.class));
				}
			}

		};

		new Thread(new Runnable() {

			@Override
			public void run() {
				String result1 = App.getInstance().getToken();
				if (result1 != null) {
					String result = HTTPTools.doDelete(ServicePath.FORUM + id
							+ "?token=" + App.getInstance().getToken());
					if (result != null) {
						String[] message = JsonTools.getdescData(result);
						if (message[0] != null) {
							if (message[2].equals("401")) {
								handler.sendEmptyMessage(2);
							} else {
								handler.obtainMessage(1, message).sendToTarget();
							}
						}
					}
				} else {
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	public void showProgressDialog() {
		// The dialog is owned by main, so it needs a live MainActivity.
		progressDialog = new ProgressDialog(main);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍等...");
		// Back cancels the dialog and fires exit, while a touch outside it does not.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				exit();
			}
		});

		Window window = progressDialog.getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog window is drawn at 0.7 opacity and the background dimmed by 0.8.
		lp.alpha = 0.7f;
		lp.dimAmount = 0.8f;
		window.setAttributes(lp);
		progressDialog.show();
	}

	public void exit() {
		// With exitTime 0, a cancel at 10000 ms shows the toast and stores 10000; a second cancel
		// at 11500 ms is 1500 ms later, so the app closes.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(main, "再按一次退出猫巢", Toast.LENGTH_LONG).show();
			exitTime = System.currentTimeMillis();
		} else {
			main.finish();
			// After finish, System.exit ends the whole process, not just main.
			System.exit(0);
		}
	}

	/**
	 * Holds one row's view references so recycled rows are rebound without looking the views up
	 * again.
	 */
	public static class forumViewHolder {
		public TextView username;
		public TextView time;
		public TextView title;
		public TextView introduction;
		public TextView digg;
		public TextView comment;
		public SmartImageView2 avatar;
		public RelativeLayout retrasment;
		public RelativeLayout recomment;
		public RelativeLayout redigg;
		public ImageView imagedigg;
		public ImageView delete;

	}

}
