/*
 * Shows the user's profile (nickname, real name, signature and avatar) from locally saved values,
 * and lets the user replace the avatar. Tapping the header opens a full-screen bottom popup
 * offering camera, gallery or cancel. A camera or gallery result is passed to the system crop
 * activity. The cropped bitmap is written to a file under Command.IMAGE_DIR and uploaded.
 * startPhotoZoom chooses the file name and stores it in portraitName, file and the "head" key, and
 * getImageToView, uploadFile and changePage all depend on those values.
 */
package com.sellenex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testfragmentdemo.R;
import com.lidroid.xutils.exception.HttpException;
import com.sellenex.control.Command;
import com.sellenex.control.Futil;
import com.xutlstools.httptools.ApplicationHome;
import com.xutlstools.httptools.GetJSONObjectPostFile;
import com.xutlstools.httptools.GetJsonListener;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends Activity implements View.OnClickListener {
	private ImageView btn_back;
	private TextView tv_myNickName,tv_trueName,tv_signature;
	private LinearLayout ll_nickName,ll_realName,ll_sigh;
	private RelativeLayout ll_header;
	private View popView;
	private ImageView photoHead;
	private Button btn_takePhoto,btn_choosePhoto,btn_cancel;
	private PopupWindow popwindow;
	private File file;
	private Context context = this;
	private String portraitName="";
	/**
	 * Request codes let onActivityResult tell the three results apart: gallery pick (0), camera
	 * capture (1) and cropped image (2).
	 */
	private static final int IMAGE_REQUEST_CODE = 0;//相册选取照片
    private static final int CAMERA_REQUEST_CODE = 1;//相机拍照选取照片
    private static final int RESULT_REQUEST_CODE = 2;//返回裁剪后的数据
	private Bitmap bm;
	/**用来保存拍照图片的uri*/
	private Uri tempUri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity can be recreated while the camera app is in front, so tempUri is restored
		// here; otherwise the camera result would have no uri to crop.
		if (savedInstanceState != null) {
			tempUri = savedInstanceState.getParcelable("tempUri");
		}
		setContentView(R.layout.activity_my_info);
		init();
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both reloads run on every resume, so an edit made in one of the MyModify screens shows
		// up on return.
		changePage();
		getLocalDatas();
	}

	private void getLocalDatas() {
		// Each label is overwritten only when the stored value is non-null and non-empty;
		// otherwise the layout's own text stays.
		if(Futil.getValue(ApplicationHome.getContext(), "nick_name", 2)!=null&&!Futil.getValue(ApplicationHome.getContext(), "nick_name", 2).toString().equals("")){
			tv_myNickName.setText(Futil.getValue(ApplicationHome.getContext(), "nick_name", 2).toString());
		}
		if(Futil.getValue(ApplicationHome.getContext(), "trname", 2)!=null&&!Futil.getValue(ApplicationHome.getContext(), "trname", 2).toString().equals("")){
			tv_trueName.setText(Futil.getValue(ApplicationHome.getContext(), "trname", 2).toString());
		}
		if(Futil.getValue(ApplicationHome.getContext(), "signature", 2)!=null&&!Futil.getValue(ApplicationHome.getContext(), "signature", 2).toString().equals("")){
			tv_signature.setText(Futil.getValue(ApplicationHome.getContext(), "signature", 2).toString());
		}

    }

	private void init() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_myNickName = (TextView) findViewById(R.id.tv_myNickName);
		tv_trueName = (TextView) findViewById(R.id.tv_trueName);
		tv_signature = (TextView) findViewById(R.id.tv_signature);
		ll_nickName = (LinearLayout) findViewById(R.id.ll_nickName);
		ll_realName = (LinearLayout) findViewById(R.id.ll_trueName);
		ll_sigh = (LinearLayout) findViewById(R.id.ll_signature);
		ll_header = (RelativeLayout) findViewById(R.id.ll_header);

		photoHead = (ImageView) findViewById(R.id.photoHead);


		
		// The popup fills the whole screen and holds the three photo buttons.
		popView = LayoutInflater.from(this).inflate(R.layout.popupwindow_photohead, null);
		popwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popwindow.setBackgroundDrawable(new ColorDrawable(0x99999999));
		// Any touch that reaches the popup's root view closes it; returning false leaves the event
		// unconsumed.
		popView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popwindow.isShowing()) {
					popwindow.dismiss();
				}
				return false;
			}
		});
		// These buttons belong to the inflated popup layout, so they are looked up on popView
		// rather than on the activity.
		btn_takePhoto = (Button) popView.findViewById(R.id.btn_takePhoto);
		btn_choosePhoto = (Button) popView.findViewById(R.id.btn_choosePhoto);
		btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
	}

	private void setListener() {
		btn_back.setOnClickListener(this);
		ll_nickName.setOnClickListener(this);
		ll_realName.setOnClickListener(this);
		ll_sigh.setOnClickListener(this);
		ll_header.setOnClickListener(this);
		btn_takePhoto.setOnClickListener(this);
		btn_choosePhoto.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ll_nickName:
			startActivity(new Intent(this, MyModifyNickNameActivity.class));
			break;
		case R.id.ll_trueName:
			startActivity(new Intent(this, MyModifyTrueNameActivity.class));
			break;
		case R.id.ll_signature:
			startActivity(new Intent(this, MyModifySignatureActivity.class));
			break;
		case R.id.ll_header:
			// Opens the photo choice popup at the bottom of the screen.
			popwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btn_takePhoto:

			//相机拍照api
			File file = new File(Command.IMAGE_DIR, "camera.jpg");
			// On API 23 and above the camera permission is checked at run time. If it is missing,
			// it is requested with code 100, and capture resumes in onRequestPermissionsResult.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){//6.0
				int permission = ContextCompat.checkSelfPermission(context,
						Manifest.permission.CAMERA);

				if (permission != PackageManager.PERMISSION_GRANTED) {
					// 没有相机权限，去申请相机权限，系统会弹出权限许可对话框
					ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 100);
				}else { Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 指定调用相机拍照后照片的储存路径
					Uri uri =  Uri.fromFile(file);
					if (Build.VERSION.SDK_INT >= 23) {
						uri = FileProvider.getUriForFile(context, "com.example.testfragmentdemo.FileProvider", file);
					}
					// onActivityResult crops from tempUri rather than from the result intent, so
					// the uri must be kept here before the camera starts.
					tempUri = uri;
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
					startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
				}
			}
			else{
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				Uri uri =  Uri.fromFile(file);
				if (Build.VERSION.SDK_INT >= 23) {
					uri = FileProvider.getUriForFile(context, "com.example.testfragmentdemo.FileProvider", file);
				}
				tempUri = uri;
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
				startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
			}
			// Runs after either a capture launch or a permission request, so the popup always
			// closes.
			popwindow.dismiss();

			break;
		case R.id.btn_choosePhoto:
			// Opens a generic image picker; the chosen image's uri comes back through
			// data.getData() under IMAGE_REQUEST_CODE.
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setType("image/*");
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			/* 取得相片后返回本画面 */
			startActivityForResult(intent, IMAGE_REQUEST_CODE);
			popwindow.dismiss();
			break;
		case R.id.btn_cancel:
			popwindow.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 100 with the first permission granted repeats the capture setup; a
		// denial does nothing.
		if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			File file = new File(Command.IMAGE_DIR, "camera.jpg");
			Uri uri =  Uri.fromFile(file);
			if (Build.VERSION.SDK_INT >= 23) {
				uri = FileProvider.getUriForFile(context, "com.example.testfragmentdemo.FileProvider", file);
			}
			tempUri = uri;
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
			startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the pending camera uri across recreation; onCreate reads it back.
		outState.putParcelable("tempUri", tempUri);
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
// Any exception raised while handling a result ends in the failure toast instead of a crash.
try {
	// Refreshes the avatar first, so it updates even when the result was cancelled.
	changePage();
	// The steps chain: a pick or capture leads to startPhotoZoom, whose crop result leads to
	// getImageToView, which then calls uploadFile.
	if (resultCode != RESULT_CANCELED)
		switch (requestCode) {
			case IMAGE_REQUEST_CODE :
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE :
				//将临时文件转为uri
				startPhotoZoom(tempUri);
				break;
			case RESULT_REQUEST_CODE :
				if (data != null) {
					getImageToView(data);
				}
				break;
		}
	super.onActivityResult(requestCode, resultCode, data);
} catch (Exception e) {
	Futil.showMessage("图片设置失败");
}
	}
	private void changePage() {
		// Decodes Command.IMAGE_DIR plus the name saved under "head". A missing or unreadable file
		// gives a null bitmap, and the current image is kept.
		String head_ = Futil.getValue(this, "head", 2);
		if(!head_.equals("")){
			bm = BitmapFactory.decodeFile(Command.IMAGE_DIR + head_);
			if(bm!=null){
				photoHead.setImageBitmap(bm);
			}
		}

	}
	public void startPhotoZoom(Uri uri) {
		// Asks the crop activity for a square (1:1) crop scaled to 320×320.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);// 输出图片大小
		intent.putExtra("outputY", 320);
		String suffix = "";
		// Builds four random digits, each from 0 to 8, for example "3071".
		for (int i = 0; i < 4; i++) {
			suffix += new Random().nextInt(9);
		}// 尾缀
		// Name format is underscore, member id, a 14-digit yyyyMMddHHmmss timestamp, underscore,
		// suffix, ".jpg". For member 42 that gives "_42_<timestamp>_3071.jpg".
		portraitName = "_"+ Futil.getValue(context, "member_id", 2).toString()+"_"+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_" + suffix + ".jpg";
		// The name is saved before the crop returns, so the next changePage decodes this file. If
		// the crop never writes it, decoding fails and the old avatar stays.
		Futil.saveValue(this, "head", portraitName, 2);
		// file is shared with getImageToView, which writes the cropped JPEG to this same path.
		file = new File(Command.IMAGE_DIR, portraitName);
		//这里保持了图片成功后的路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// Requests the cropped bitmap in the "data" extra as well, which is what getImageToView
		// reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}
	private void getImageToView(Intent data) {
		Log.v("TAG","保存裁剪之后的图片数据getImageToView执行了");
		// With no extras, nothing is saved or uploaded.
		Bundle extras = data.getExtras();
		if (extras != null) {
				Bitmap bm = extras.getParcelable("data");
				try {
                    // Writes the bitmap as JPEG at quality 100, then uploads it. On an IOException
                    // the error is only logged and no upload happens.
                    FileOutputStream out = new FileOutputStream(file);
					bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
					uploadFile();
				} catch (IOException e) {
					e.printStackTrace();
				}

		}
	}
	private void uploadFile() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Posts the parameters filled in by Futil.AddHashMap together with the file at
		// Command.IMAGE_DIR plus portraitName, the same path getImageToView wrote.
		Futil.AddHashMap(map);
		new GetJSONObjectPostFile("http://api.studyapp.example/upload.php", map, Command.IMAGE_DIR+portraitName , new GetJsonListener() {

			@Override
			public void onSuccessed(JSONObject result) {
				try {
					String return_data = result.getString("return_data");
					System.out.println("这里就是修改之后图片的数据"+return_data);
					String state = result.getString("state");
					// State "1" means success and "0" means failure; any other value shows no
					// message.
					if (state.equals("1")) {
						Futil.showMessage("图片设置成功");
					} else if (state.equals("0")) {
						Futil.showMessage("图片设置失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(HttpException error, String msg) {
				// Called when the upload request itself fails, as opposed to a server reply with
				// state "0".
				Futil.showMessage("头像上传失败");
			}
		});

	}

}
