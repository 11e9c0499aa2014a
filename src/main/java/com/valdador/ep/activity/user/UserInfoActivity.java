/*
 * Shows the signed-in user's profile and lets the user change the nickname, sex, birthday and head
 * image, saving each change locally and sending it to the server. onCreate binds the views,
 * initialize sets up helpers, file paths and the event subscription, and loadUserInfo reads the
 * stored record or starts a download. Background work goes through four handler message codes: 0
 * downloads the head image, 1 reloads the profile, 2 saves and uploads text fields, 3 uploads the
 * head file. A head change runs popup, permission check, camera or gallery, crop and save, and
 * permissionRequestType carries the chosen source between those callbacks.
 */
package com.valdador.ep.activity.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.soundcloud.android.crop.Crop;
import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.appmanage.imagecrop.CameraPhotoHelper;
import com.valdador.ep.appmanage.imagecrop.ImageCropper;
import com.valdador.ep.dao.UserInfoDao;
import com.valdador.ep.helper.FileUtils;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.listener.OnPageSelectedListener;
import com.valdador.ep.models.UserInfo;
import com.valdador.ep.option.type.UserInfoEvent;
import com.valdador.ep.service.DownloadUserInfoService;
import com.valdador.ep.service.UploadUserInfoService;
import com.valdador.ep.service.UserAvatarService;
import com.valdador.ep.storage.StoragePaths;
import com.valdador.ep.views.DetailItemView;
import com.valdador.ep.views.PlateLicensePopupWindow;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户信息界面
 * <p>用户信息查看，用户修改昵称、头像、生日、性别。</p>
 */
public class UserInfoActivity extends BaseActivity implements OnPageSelectedListener, DatePickerDialog.OnDateSetListener {
	//调试TAG
	public static final String TAG = UserInfoActivity.class.getSimpleName();

	/**
	 * Bound in onCreate by ButterKnife.bind; all seven views are clickable through onClick.
	 */
	@BindView(R.id.useractivity_iv_head) CircleImageView mUserHead;
	@BindView(R.id.useractivity_item_nickname) DetailItemView mItemNickname;
	@BindView(R.id.useractivity_item_sex) DetailItemView mItemSex;
	@BindView(R.id.useractivity_item_birthday) DetailItemView mItemBirthday;
	@BindView(R.id.useractivity_item_phone) DetailItemView mItemPhone;
	@BindView(R.id.useractivity_item_balance) DetailItemView mItemBalance;
	@BindView(R.id.useractivity_item_score) DetailItemView mItemScore;

	//头像来源类型：0——拍照；1——图库
	private static final int[] PERMISSION_TYPES = {0, 1};
	//获取用户信息的重试次数
	private int retryCount;
	//当前申请权限的头像来源类型
	private int permissionRequestType;
	//上下文对象
	private Context context;
	/**
	 * These helpers, the DAO and the paths below are set in initialize and are only valid after it
	 * has run.
	 */
	private CameraPhotoHelper photoHelper;    //拍照
	private ImageCropper imageCropper;    //裁剪图片
	private PlateLicensePopupWindow headPopup;  //选择头像弹出框
	private UserInfoDao userInfoManager;     //用户信息管理
	private UserInfo userInfo;  //用户信息
	//拍照获取的头像的本地路径
	private String cameraFilePath;
	//用户头像图片保存的路径
	private String headFilePath;
	//用户头像所在的目录
	private String avatarDir;
	//当前登录用户的ID
	private String userId;

	/**
	 * <p>用户信息下载完成后刷新</p>
	 */
	@Subscribe
	public void receiveUserInfoResult(UserInfoEvent userInfoResult) {
		// Only code 256 triggers a reload. The reload goes through handler message 1, the
		// same loadUserInfo path that onCreate uses.
		if (256 == userInfoResult.getCode())
			handler.sendEmptyMessage(1);
	}

	/**
	 * <p>后台工作</p>
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the thread that created the handler, so each case may touch views and the
		// userInfo field directly.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:   //下载用户头像
					// The URL arrives as msg.obj and is passed inside a one-element String array,
					// which doInBackground casts back.
					new HeadImageLoadTask().execute(new String[]{(String) msg.obj});
					break;
				case 1:   //重新获取用户信息
					loadUserInfo();
					break;
				case 2: //修改性别、昵称、生日
					// The local record is written before the upload service starts, so a later
					// loadUserInfo already shows the edit.
					userInfoManager.update(userInfo);
					UploadUserInfoService.start(context, 0, null);
					break;
				case 3:  //修改用户头像
					// loadUserInfo reads this same file.
					UserAvatarService.start(context, 0, headFilePath, null);
					break;
			}
		}
	};

	/**
	 * <p>设置窗口alpha</p>
	 *
	 * @param alpha alpha值
	 */
	private void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 0.6 dims the screen behind the head popup and 1 restores it.
		params.alpha = alpha;//0.0-1.0
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(params);
	}

	/**
	 * <p>权限请求</p>
	 *
	 * @param type 头像来源类型
	 */
	private void requestPermission(int type) {
		// Stored because the result arrives later in onRequestPermissionsResult, and both
		// pickHeadImage and showPermissionDeniedToast read it to choose camera or gallery.
		this.permissionRequestType = type;
		String permission;
		// Type 0 asks for the camera; any other type asks for external storage write access.
		if (type == PERMISSION_TYPES[0])
			permission = Manifest.permission.CAMERA;
		else
			permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			// Below Android M no request is made here, so a missing permission leads to neither
			// the picker nor a toast. Request code 256 is the one onRequestPermissionsResult
			// checks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				requestPermissions(new String[]{permission}, 256);
		} else    //不必权限申请
			pickHeadImage();
	}

	/**
	 * <p>初始化工作</p>
	 */
	private void initialize() {
		// Must run after ButterKnife.bind and before loadUserInfo, which needs the DAO, userId and
		// headFilePath set here.
		context = this;
		userInfoManager = new UserInfoDao(context);
		photoHelper = new CameraPhotoHelper(context, this);
		imageCropper = new ImageCropper(context, this);
		userId = PreferenceStore.getInstance(context).getString("PREF_USER_ID");
		// Both paths are in the avatar folder and keyed by user id, so each user has separate
		// files. The head file is the one the user centre shows. The camera shot is read back
		// from cameraFilePath in onActivityResult.
		avatarDir = StoragePaths.getAvatarDir(context);
		// The names are joined to avatarDir with no separator added; for user id 42 the head file
		// is avatarDir + "42.jpg" and the camera shot is avatarDir + "42x.jpg".
		headFilePath = avatarDir + userId + ".jpg";
		cameraFilePath = avatarDir + userId + "x.jpg";
		//注册事件，用户信息下载完成时刷新
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		EventBus.getDefault().register(this);
	}

	/**
	 * <p>加载用户信息</p>
	 * <p>如果没有用户信息，则错误次数不超过3次，获取用户信息</p>
	 * <p>加载用户头像</p>
	 */
	private void loadUserInfo() {
		// Re-entered through handler message 1 whenever receiveUserInfoResult sees code 256.
		userInfo = userInfoManager.findByUserId(userId);
		if (userInfo == null) {
			// The post-increment allows three downloads, when retryCount is 0, 1 and 2; the fourth
			// call with no record shows the failure toast and starts none.
			if (retryCount++ < 3)
				DownloadUserInfoService.start(context, 0);
			else
				Toast.makeText(context, "下载用户信息失败,请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			refreshUserInfoViews();
			//读取用户头像
			String filePath = headFilePath;
			File file = new File(filePath);
			// A head file already on disk is preferred over the network; without it, a non-empty
			// remote URL is fetched through message 0, and that download saves to headFilePath so
			// the next load reads the file.
			if (file.exists()) {
				Bitmap head = BitmapFactory.decodeFile(filePath);
				mUserHead.setImageBitmap(head);
			} else {
				if (!TextUtils.isEmpty(userInfo.getHeadProtrait())) {
					Message msg = handler.obtainMessage(0, userInfo.getHeadProtrait());
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * <p>刷新显示内容</p>
	 */
	private void refreshUserInfoViews() {
		// Reset on every successful display, so a later missing record again gets three download
		// attempts.
		retryCount = 0; //有用户信息置空重试次数
		//刷新昵称
		mItemNickname.setInfo(TextUtils.isEmpty(userInfo.getNickName()) ? "未设置" : userInfo.getNickName());
		mItemSex.setInfo(userInfo.getSex());
		mItemBirthday.setInfo(userInfo.getBirthday());
		mItemPhone.setInfo(userInfo.getPhone());
		// The balance gets the currency suffix and the integral is turned into text by
		// concatenating an empty string.
		String str = userInfo.getBalance() + "元";
		mItemBalance.setInfo(str);
		mItemScore.setInfo(userInfo.getIntegral() + "");
	}

	/**
	 * <p>显示修改昵称输入框</p>
	 */
	private void showNicknameDialog() {
		String nickName = userInfo.getNickName();//修改昵称
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title("修改昵称").cancelable(false)
				.positiveText(getString(R.string.common_button_sure))
				.negativeText(getString(R.string.common_button_cancle))
				.inputType(InputType.TYPE_CLASS_TEXT)
				.input("", nickName, new MaterialDialog.InputCallback() {
					@Override
					public void onInput(MaterialDialog dialog, CharSequence input) {
						// The entered text replaces the nickname in memory first; message 2 then
						// writes it to the DAO and starts the upload.
						userInfo.setNickName(input.toString());
						refreshUserInfoViews();
						handler.sendEmptyMessage(2);
					}
				});
		MaterialDialog dialog = builder.build();
		dialog.show();
	}

	/**
	 * <p>显示修改性别的单选框</p>
	 */
	private void showSexDialog() {
		// Exactly "男" preselects index 0; any other stored value preselects index 1.
		final int selectIndex;
		//判断性别：0——选中男；1——选中女
		if (userInfo.getSex().equals("男"))
			selectIndex = 0;
		else
			selectIndex = 1;
		//显示内容
		List<String> list = new ArrayList<>();
		list.add("男");
		list.add("女");
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title("修改性别").cancelable(false).items(list)
				.positiveText(this.getString(R.string.common_button_sure))
				.negativeText(this.getString(R.string.common_button_cancle))
				.itemsCallbackSingleChoice(selectIndex, new MaterialDialog.ListCallbackSingleChoice() {
					@Override
					public boolean onSelection(MaterialDialog dialog, View itemView, int itemPosition, CharSequence itemText) {
						//改变选择状态
						if (selectIndex != itemPosition) {
							userInfo.setSex(itemText.toString());
							refreshUserInfoViews();
							handler.sendEmptyMessage(2);
						}
						return true;
					}
				});
		MaterialDialog dialog = builder.build();
		dialog.show();
	}

	/**
	 * <p>显示修改生日的日期选择框</p>
	 */
	private void showBirthdayPicker() {
		int year, month, day;
		//默认当前日期，如果不是默认日期就显示用户生日
		if ("1900-01-01".equals(userInfo.getBirthday())) {
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			// The stored birthday is read as yyyy-MM-dd by fixed offsets: "1990-05-20" gives year
			// 1990, month 5, day 20, and the picker then receives month 4 because it counts months
			// from 0.
			year = Integer.parseInt(userInfo.getBirthday().substring(0, 4));
			month = Integer.parseInt(userInfo.getBirthday().substring(5, 7));
			day = Integer.parseInt(userInfo.getBirthday().substring(8, 10));
		}
		//基础库使用的月份是0-11，需要减1
		DatePickerDialog dpd = DatePickerDialog.newInstance(this, year, month - 1, day);
		//界面暂停时关闭对话框
		dpd.dismissOnPause(true);
		//显示
		dpd.show(this.getFragmentManager(), "Datepickerdialog");
	}

	/**
	 * <p>显示选择头像的弹出框</p>
	 */
	private void showHeadPopup() {
		// A new popup is built on every tap; this activity is its listener, so its button clicks
		// come back through onPageSelected.
		headPopup = new PlateLicensePopupWindow(context, this);
		headPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1f);
			}
		});
		// Dimmed before showing; the dismiss listener above restores full alpha however the popup
		// closes.
		setWindowAlpha(0.6f);
		headPopup.showAtLocation((View) findViewById(R.id.useractivity_ly_main), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * <p>根据来源拍照或从图库选择头像</p>
	 * <p>获取到的图像保存在本地</p>
	 */
	private void pickHeadImage() {
		// The camera writes into the avatar folder, so it must exist first.
		new File(avatarDir).mkdirs();
		// The camera writes to cameraFilePath, which onActivityResult reads back under request
		// code 4354; the gallery result comes back as Crop.REQUEST_PICK.
		if (permissionRequestType == PERMISSION_TYPES[0])
			photoHelper.takePhoto(cameraFilePath);
		else
			Crop.pickImage(this);
	}

	/**
	 * <p>提示用户申请的权限被拒绝</p>
	 * <p>拍照被拒绝提示需要拍照权限修改头像</p>
	 * <p>图库被拒绝提示需要读写SD卡权限</p>
	 */
	private void showPermissionDeniedToast() {
		String tips;
		// The message matches the permission that requestPermission asked for with the same type.
		if (permissionRequestType == PERMISSION_TYPES[0])
			tips = "E停车修改头像需要拍照权限";
		else
			tips = "E停车修改头像需要读写SD卡权限";
		Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
	}

	/**
	 * <p>弹出框按钮点击监听器回调</p>
	 *
	 * @param id 被点击的按钮ID
	 */
	@Override
	public void onPageSelected(int id) {
		// Camera and gallery both go through the permission check first; cancel only closes the
		// popup.
		switch (id) {
			case R.id.popup_platenumber_license_ly_camera:
				requestPermission(PERMISSION_TYPES[0]);
				break;
			case R.id.popup_platenumber_license_ly_photo:
				requestPermission(PERMISSION_TYPES[1]);
				break;
			case R.id.popup_platenumber_license_tv_cancle:
				headPopup.dismiss();
				break;
		}
	}

	/**
	 * <p>拍照或选择图片后得到图像回调</p>
	 *
	 * @param requestCode 请求码标识是哪种回调
	 * @param resultCode  结果码标识是回调成功
	 * @param data        回调的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-OK result for any request code is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// 4354 crops the camera shot from cameraFilePath, Crop.REQUEST_PICK crops the
				// returned Uri, and 4355 receives the cropped head.
				case 4354:   //拍照
					File saveFile = new File(cameraFilePath);
					try {
						imageCropper.cropImage(Uri.fromFile(saveFile));
					} catch (IllegalArgumentException e) {
						// If the cropper rejects the Uri, the exception is printed and no crop
						// starts, so the head stays unchanged.
						e.printStackTrace();
					}
					break;
				case Crop.REQUEST_PICK:
					try {
						imageCropper.cropImage(data.getData());
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					break;
				// The cropped bitmap comes in the "data" extra; it is shown, written to
				// headFilePath, and only then does message 3 upload that file.
				case 4355:   //保存头像
					if (data != null) {
						Bitmap head = data.getParcelableExtra("data");
						mUserHead.setImageBitmap(head);
						saveHead(head);
						handler.sendEmptyMessage(3);
					}
					// The popup is closed even when no image data came back.
					if (headPopup != null)
						headPopup.dismiss();
					break;
			}
		}
	}

	/**
	 * <p>保存头像到头像文件，原文件改名为备份</p>
	 *
	 * @param head 头像位图
	 */
	private void saveHead(Bitmap head) {
		// Creates the folder here as well, because a head downloaded through HeadImageLoadTask can
		// reach this point before pickHeadImage has ever run.
		new File(avatarDir).mkdirs();
		FileUtils.saveBitmap(head, headFilePath, avatarDir + userId + ".backup.jpg");
	}

	/**
	 * <p>点击控件回调</p>
	 *
	 * @param v 被点击的View
	 */
	@OnClick({R.id.useractivity_iv_head, R.id.useractivity_item_nickname, R.id.useractivity_item_sex,
			R.id.useractivity_item_birthday, R.id.useractivity_item_phone, R.id.useractivity_item_balance,
			R.id.useractivity_item_score})
	public void onClick(View v) {
		// The phone and score rows are bound to this method but match no case, so tapping them
		// does nothing.
		switch (v.getId()) {
			case R.id.useractivity_iv_head:
				showHeadPopup();
				break;
			case R.id.useractivity_item_nickname:   //修改昵称
				showNicknameDialog();
				break;
			case R.id.useractivity_item_sex:    //修改性别
				showSexDialog();
				break;
			case R.id.useractivity_item_birthday:   //修改生日
				showBirthdayPicker();
				break;
			case R.id.useractivity_item_balance:  //账户余额
				startActivity(new Intent(context, RechargeActivity.class));
				break;
		}
	}

	/**
	 * <p>Activity创建回调</p>
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before ButterKnife.bind, which looks the annotated views up in
		// that layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_new);
		//初始化注解框架
		ButterKnife.bind(this);
		//设置标题
		setToolbarTitle(getString(R.string.activity_title_userinfo));
		//初始化信息
		initialize();
		//加载用户信息
		loadUserInfo();
	}

	/**
	 * <p>DatePickerDialog回调</p>
	 * <p>设置选择的生日</p>
	 *
	 * @param view the view associated with this listener
	 * @param year the year that was set
	 * @param monthOfYear the month that was set (0-11) for compatibility
	 *  with {@link java.util.Calendar}.
	 * @param dayOfMonth the day of the month that was set
	 */
	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		// The month passed in counts from 0, so 1 is added and single digits get a leading zero:
		// year 2000, monthOfYear 0, dayOfMonth 5 gives "2000-01-05", and monthOfYear 9 gives
		// "-10".
		String birthday;
		//将选择的年、月、日拼接成日期的格式，然后设置到服务器
		//选择的月份是0-11，需要加1，如果小于10需要补0
		if (monthOfYear <= 8)
			birthday = year + "-0" + (monthOfYear + 1);
		else
			birthday = year + "-" + (monthOfYear + 1);
		//如果选择的日期小于10，需要补0
		if (dayOfMonth <= 9)
			birthday = birthday + "-0" + dayOfMonth;
		else
			birthday = birthday + "-" + dayOfMonth;
		// The yyyy-MM-dd string is the same layout that showBirthdayPicker parses when it opens
		// the picker again.
		userInfo.setBirthday(birthday);
		refreshUserInfoViews();
		handler.sendEmptyMessage(2);
	}

	/**
	 * <p>Activity销毁回调</p>
	 */
	@Override
	protected void onDestroy() {
		//注销事件
		EventBus.getDefault().unregister(this);
		// Unregistering before the superclass teardown stops UserInfoEvent deliveries from
		// reaching a destroyed activity.
		super.onDestroy();
	}

	/**
	 * <p>权限申请回调</p>
	 *
	 * @param requestCode  申请的权限码
	 * @param permissions  权限
	 * @param grantResults 申请结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		/*
		 * 如果申请的权限被取消，那么grantResults的长度为0
		 */
		if (requestCode == 256) {
			// The head image is picked only when exactly one result came back and it is granted;
			// an empty array from a cancelled request shows the toast.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				pickHeadImage();
			else
				showPermissionDeniedToast();
		} else
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * <p>下载用户头像</p>
	 * <p>将下载的图像显示</p>
	 * <p>将下载的头像保存</p>
	 */
	private class HeadImageLoadTask extends AsyncTask {
		/**
		 * <p>后台下载图像</p>
		 *
		 * @param urls 图片的URL地址
		 * @return 下载的位图，失败时为null
		 */
		protected Bitmap downloadBitmap(String... urls) {
			// Any failure while opening, connecting or decoding is printed and leaves the result
			// null.
			Bitmap bitmap = null;//下载的位图
			HttpURLConnection connection = null;
			InputStream input = null;
			try {
				//连接到地址，打开输入流
				URL url = new URL(urls[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();
				input = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(input);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The stream and the connection are released in finally on both success and
				// failure; an error while closing is ignored.
				if (input != null) {
					try {
						input.close();
					} catch (Exception ignored) {
					}
				}
				if (connection != null)
					connection.disconnect();
			}
			return bitmap;
		}

		/**
		 * <p>下载完成后显示头像并保存</p>
		 *
		 * @param result 下载得到的位图
		 */
		protected void showDownloadedHead(Bitmap result) {
			// A null bitmap leaves the current image in place and writes no file.
			if (result != null) {
				mUserHead.setImageBitmap(result);
				saveHead(result);
			}
		}

		/**
		 * <p>工作主体</p>
		 *
		 * @param params 工作的参数
		 * @return 执行的结果，下载的位图
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			// Because execute received a String array, the varargs params array is itself that
			// String[] at runtime, so the cast holds and urls[0] is the head URL.
			return downloadBitmap((String[]) params);
		}

		/**
		 * <p>显示结果</p>
		 *
		 * @param result The result of the operation computed by {@link #doInBackground}.
		 */
		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread after the download, which is why it can set the image view.
			showDownloadedHead((Bitmap) result);
		}
	}
}
