/*
 * Shows an update prompt built in code and sized from the shorter screen side; on confirmation it
 * downloads the new package on a worker thread and installs it. The worker thread and the main
 * thread communicate through mHandler messages and the shared field mBarPercentum, which the
 * download loop raises and the handler reads to resize the bar. A finished download dismisses the
 * dialog, hands the file to the installer and ends the process. A failed one restores the message
 * and buttons so the user can retry or cancel. Closing the dialog marks the version check finished
 * in VersionUpdata and calls login if one was requested meanwhile.
 */
package com.lanrinex.nanobox.updata;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrinex.nanobox.platform.NaNoPlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomAlertDialog implements View.OnClickListener{
	private AlertDialog alertDialog;
	
	private Context mContext;
	private String download_url;
	private File desFile;
	private boolean mIsForceUpdata;
	private String mUpdataText;
	
	private int mScreenHigh,mScreenWide,mScreenSmallSize;
	private int mBarWidthSize,mDialogHeightSize,mDialogWidthSize,mBarheightSize;
	private RelativeLayout mRootLayout,btnRLayout,progressRLayout;
	private TextView title,message,bar,barBackground,progressText;
	private Button sureBtn,cancelBtn;
	//进度条
	private int mBarPercentum;
	/**
	 * Runs on the looper of the thread that constructs this object, so the view updates here
	 * happen on that thread even though downLoadFile posts from a worker. VersionUpdata builds the
	 * dialog inside runOnUiThread, so that is the main thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_START:{
				 mBarPercentum = 0;
			}
				break;
			case DOWNLOAD_PROGRESS:{
				ViewGroup.LayoutParams lp = bar.getLayoutParams();
				// Bar width scales the full track width by the percentage. With a 1080-pixel short
				// side the track is 864 px, so 50% gives 432 px.
				lp.width = mBarPercentum * mBarWidthSize /100;

				bar.setLayoutParams(lp);

				progressText.setText("下载中..."+mBarPercentum+"%");
			}
				break;
			case DOWNLOAD_COMPLETE:{
				Log.i("colour", "DOWNLOAD_COMPLETE");
				alertDialog.dismiss();
				installAPP(mContext, desFile);
				Log.i("NaNoSDK", "nnb new game updata download complete");
				// Ends the process right after starting the installer activity.
				System.exit(0);
			}
				break;
			case DOWNLOAD_FAIL:{
				Toast.makeText(mContext, "下载失败,请稍后再试", Toast.LENGTH_SHORT).show();
				// Brings back the pre-download layout so the buttons can be used again.
				message.setVisibility(View.VISIBLE);
				btnRLayout.setVisibility(View.VISIBLE);
				progressRLayout.setVisibility(View.GONE);
			}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Builds the dialog and its view tree but does not display it; show() must be called
	 * afterwards.
	 */
	public CustomAlertDialog(Context context,String url,String updataText,boolean forceUpdata){
		this.mContext = context;
        this.mIsForceUpdata = forceUpdata;
        this.mUpdataText = updataText;

		initAlerDialog();
		this.download_url = url;
		initView();
	}

	/**
	 * Message codes posted to mHandler by downLoadFile and by the download thread.
	 */
	public static final int DOWNLOAD_COMPLETE  = 3;
	public static final int DOWNLOAD_START  = 1;
	public static final int DOWNLOAD_PROGRESS  = 2;
	public static final int DOWNLOAD_FAIL  = 4;
	/**
	 * Streams fileURL into file and returns 0 on success or -1 on failure, deleting the partial
	 * file in each failure branch. It posts DOWNLOAD_START, progress and DOWNLOAD_COMPLETE itself,
	 * while the caller posts DOWNLOAD_FAIL on -1.
	 */
	private int downLoadFile(String fileURL,File file,boolean isCover){
        URL url;
        FileOutputStream mFOS;
        try {
            url = new URL(fileURL);
        }
        catch (Exception e) {
            if(file != null){
            	file.delete();
            }
            return -1;
        }
        try {
            mFOS = new FileOutputStream(file);
        }
        catch (Exception e1) {
            if(file != null){
            	file.delete();
            }
            return -1;
        }

        HttpURLConnection uCon = null;
        InputStream mIS;
        try {
        	uCon = (HttpURLConnection) url.openConnection();
        	mIS = uCon.getInputStream();
        	uCon.connect();
			// A non-200 reply is thrown so that it goes through the same catch-block cleanup as
			// network errors.
			if (uCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
				long totalSize = uCon.getContentLength();
				Log.i("colour", "totalSize:"+totalSize);
				long size = 0;
				Message message = new Message();
				message.what = DOWNLOAD_START;
				mHandler.sendMessage(message);

				byte buffer[] = new byte[1024*512];
				int readSize;
				// A read of 0 bytes ends the loop just as -1 does.
				while((readSize=mIS.read(buffer))!=-1 && readSize != 0){
					mFOS.write(buffer, 0, readSize);
					size+=readSize;
					// A length under 1 (none sent, or chunked) shows no progress.
					int percentum = totalSize > 0 ? (int) (size*100/totalSize) : 0;
					// Only a rise in percentage posts a message, so at most one progress update
					// per percentage point reaches the main thread; for example, 5,000,000 of
					// 10,000,000 bytes gives 50.
					if (mBarPercentum<percentum) {
						mBarPercentum = percentum;
						
						message = new Message();
						message.what = DOWNLOAD_PROGRESS;
						mHandler.sendMessage(message);
					}
				}
			}else{
				throw new IOException("response code "+uCon.getResponseCode());
			}
            uCon.disconnect();
            mIS.close();
        }
        catch (Exception e2) {
            if(uCon != null){
            	uCon.disconnect();
            }
            if(file != null){
            	file.delete();
            }
            
            // The output stream is closed here because the normal close below is skipped on this
            // path.
            try {
            	mFOS.close();
			} catch (IOException e) {
			}
            return -1;
        }
        
        try {
        	mFOS.close();
		} catch (IOException e) {
			if(file != null){
				file.delete();
			}
			return -1;
		}
        // Sent only after the file is fully written and closed, because the handler starts
        // installing it at once.
        Message message = new Message();
        message.what = DOWNLOAD_COMPLETE;
        mHandler.sendMessage(message);
        return 0;
    }
	
	private int dp2px(Context context,int input){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, input, context.getResources().getDisplayMetrics());
	}
	/**
	 * The dismiss listener releases a pending login however the dialog closes, not only through
	 * the cancel button.
	 */
	private void initAlerDialog(){
		alertDialog = new AlertDialog.Builder(mContext).create();

		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				VersionUpdata.versionCheckFinish = true;
				if(VersionUpdata.hasCallLogin){
		    		NaNoPlatform.getInstance().login(VersionUpdata.callLoginParamActivity);
		    	}
			}
		});
	}
	/**
	 * All sizes come from the shorter screen side. For 1080x1920 that side is 1080, giving an
	 * 864x40 px bar track and a 972x864 px dialog.
	 */
	private void initView(){
		WindowManager systemService = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
        systemService.getDefaultDisplay().getMetrics(dm);
        mScreenWide = dm.widthPixels;
        mScreenHigh = dm.heightPixels;
        Log.i("colour", "mScreenWide::"+mScreenWide+";mScreenHigh:"+mScreenHigh);
        mScreenSmallSize = mScreenHigh<mScreenWide ? mScreenHigh : mScreenWide;
        mBarWidthSize = mScreenSmallSize*8/10;
        mBarheightSize = mScreenSmallSize*1/27;
        mDialogHeightSize = mScreenSmallSize*8/10;
        mDialogWidthSize = mScreenSmallSize*9/10;
		
        //root layout
		mRootLayout = new RelativeLayout(mContext);
	    mRootLayout.setBackgroundColor(0xFF031E2E);
	    
	    //title
	    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    title=new TextView(mContext);
	    title.setText("更新提示");
	    title.setTextColor(0xFFFFFFFF);
	    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    params.setMargins(0,dp2px(mContext,20), 0, 0);
	    mRootLayout.addView(title,params);
	    
	    //message
	    message = new TextView(mContext);
	    if(mUpdataText.isEmpty()){
	    	message.setText("检测到新版本");
	    }else {
	    	message.setText(mUpdataText);
		}
	    message.setTextColor(0xFFFFFFFF);
	    params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    params.addRule(RelativeLayout.CENTER_VERTICAL);
	    params.setMargins(dp2px(mContext, 30),0, 0, 0);
	    mRootLayout.addView(message,params);
	    
	    //button
	    btnRLayout = new RelativeLayout(mContext);
	    cancelBtn = new Button(mContext);
	    // Id 2 is the anchor for RIGHT_OF on sureBtn, so the confirm button fills the space to the
	    // right of the cancel button.
	    cancelBtn.setId(2);
	    // The cancel label depends on the update mode parsed by VersionUpdata; any other mode
	    // value leaves the label unset.
	    switch(VersionUpdata.mUpdataMode){
	    case VersionUpdata.onlyTip:
	    	cancelBtn.setText("不再提示");
	    	break;
	    case VersionUpdata.dayTip:
	    case VersionUpdata.activityTip:
	    	cancelBtn.setText("忽略");
	    	break;
	    case VersionUpdata.foreUpdata:
	    	cancelBtn.setText("退出游戏");
	    }
	    cancelBtn.setTextColor(0xFFFFFFFF);
	    cancelBtn.setBackgroundColor(0xFF949494);
	    cancelBtn.setOnClickListener(this);
	    
	    params  = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    params.setMargins(dp2px(mContext, 20), 0, 0, 0);
	    btnRLayout.addView(cancelBtn,params);
	    
	    sureBtn = new Button(mContext);
	    sureBtn.setText("立即更新");
	    sureBtn.setTextColor(0xFFFFFFFF);
	    sureBtn.setBackgroundColor(0xFFFE6700);
	    
	    params  = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    params.setMargins(dp2px(mContext, 15), 0, dp2px(mContext, 15), 0);
	    params.addRule(RelativeLayout.RIGHT_OF, 2);
	    sureBtn.setOnClickListener(this);
	    btnRLayout.addView(sureBtn,params);
	    
	    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    params.setMargins(0, 0,0, dp2px(mContext, 15));
	    mRootLayout.addView(btnRLayout,params);
	    
	    //progress
	    progressRLayout = new RelativeLayout(mContext);
	    
	    progressText = new TextView(mContext);
	    progressText.setTextColor(0xFFF6E9BC);
	    progressText.setText("下载中...0%");
	    
	    // Id 1 anchors both bar views below this label.
	    progressText.setId(1);
	    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    progressRLayout.addView(progressText,params);
	    
	    barBackground = new TextView(mContext);
	    barBackground.setBackgroundColor(0xFFE0E0DE);
	    params = new LayoutParams(mBarWidthSize, mBarheightSize);
	    params.addRule(RelativeLayout.BELOW,1);
	    progressRLayout.addView(barBackground,params);
	    
	    // The filled bar starts at width 0 and sits over the grey track at the same position;
	    // DOWNLOAD_PROGRESS widens it.
	    bar = new TextView(mContext);
	    bar.setBackgroundColor(0xFF2581C0);
	    params = new LayoutParams(0, mBarheightSize);
	    params.addRule(RelativeLayout.BELOW,1);
	    progressRLayout.addView(bar,params);
	    
	    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    params.addRule(RelativeLayout.CENTER_IN_PARENT);
	    mRootLayout.addView(progressRLayout, params);
	    // Stays hidden until the confirm button starts a download.
	    progressRLayout.setVisibility(View.GONE);
	}

	/**
	 * Opens the downloaded file through an ACTION_VIEW intent with the Android package MIME type,
	 * which the system routes to its package installer.
	 */
	private void installAPP(Context context, File fileToBeInstalled){		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(fileToBeInstalled), "application/vnd.android.package-archive");
		context.startActivity(intent);	
	}

	@Override
	public void onClick(View view) {
		// Swaps the message and buttons for the progress area. It then downloads to tmp.apk in
		// external storage on a new thread, which keeps the network work off the main thread.
		if(view == sureBtn){
			message.setVisibility(View.GONE);
			btnRLayout.setVisibility(View.GONE);
			progressRLayout.setVisibility(View.VISIBLE);
			desFile = new File(Environment.getExternalStorageDirectory()+"/tmp.apk");
			Log.i("colour", "desFile:"+desFile.getAbsolutePath());
		    new Thread(new Runnable() {
				@Override
				public void run() {
					if(downLoadFile(download_url, desFile, true) != 0){
						mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
					}
				}
			}).start();
		}
		if(view == cancelBtn){
			// In forced mode, cancelling ends the process instead of closing the dialog.
			if(mIsForceUpdata){//强制更新
				Log.i("NaNoSDK", "nnb new game updata download cancel");
				System.exit(0);
			}else{
				VersionUpdata.versionCheckFinish = true;
			    alertDialog.dismiss();
				if(VersionUpdata.hasCallLogin){
		    		NaNoPlatform.getInstance().login(VersionUpdata.callLoginParamActivity);
		    	}
			}
		}
	}
	
	/**
	 * Content and window size are applied after show(), once the dialog window exists. With
	 * TOP|LEFT gravity, x and y are offsets from the screen corner that centre the dialog; for
	 * 1080x1920 they are 540-486=54 and 960-432=528.
	 */
	public void show(){
		alertDialog.show();
		
		alertDialog.setContentView(mRootLayout);
		Window dialogWindow=alertDialog.getWindow();
		WindowManager.LayoutParams lp=dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.LEFT|Gravity.TOP);
		lp.x = mScreenWide/2 - mDialogWidthSize/2;
		lp.y = mScreenHigh/2 - mDialogHeightSize/2;
		lp.width = mDialogWidthSize;
		lp.height=mDialogHeightSize;
		Log.i("colour", "lp.x:"+lp.x+";lp.y:"+lp.y);
		dialogWindow.setAttributes(lp);
		
		if(mIsForceUpdata){//强制更新
			// A forced update cannot be closed with the back key, which leaves only the two
			// buttons.
			alertDialog.setCancelable(false);
		}
	}
}
