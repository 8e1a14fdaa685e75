/*
 * Shows a full-screen splash with a three-second countdown, then routes the user onward.
 * startSplash wires a SplashPresenter, records screen width, height and tag, and asks for the
 * phone-state permission. The presenter's pickPhoto, cropPhoto and uploadAvatar calls run right
 * away when the permission is held or not needed, or from onRequestPermissionsResult once granted.
 * showSplash, showCountdown and navigate are the view side of the avatar contract. Tapping the
 * splash image opens the stored splash URL and sets the "isConnect" preference so a later navigate
 * call does nothing.
 */
package net.symemex.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import b.a.a.c;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.symemex.android.HomePageActivity;
import net.symemex.android.R;
import net.symemex.android.uicontrol.contract.AvatarContract;
import net.symemex.android.uicontrol.presenter.SplashPresenter;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.views.CountdownView;
import net.symemex.android.views.dialog.ScreenMetrics;

public class SplashActivity extends AppCompatActivity implements c.a_2,AvatarContract.AvatarView{

    @BindView(R.id.site_image_insets)
    ImageView siteInsets;

    @BindView(R.id.site_image)
    ImageView mImageView;
    @BindView(R.id.default_image)
    ImageView defaultImage;
    @BindView(R.id.countdown_count)
    CountdownView mCountdownView;
    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy, after which the bound
     * view fields are null.
     */
    private Unbinder unbinder;
    /**
     * Null until setPresenter runs; every presenter call in this class assumes it has already been
     * set.
     */
    private AvatarContract.AvatarPresenter presenter;
    protected SharedPrefs prefs;
    private Context context;

    /**
     * configCode holds the screen height, configType the screen width and configValue the
     * ScreenMetrics tag, all passed unchanged to uploadAvatar.
     */
    private int configCode = 0;
    private int configType = 0;
    private String configValue = null;
    /**
     * Data URI of the launching intent; when present, navigate opens the home page with it as the
     * "scheme" extra.
     */
    private Uri launchUri;

    /**
     * Last checked READ_PHONE_STATE state; onRequestPermissionsResult re-reads it rather than
     * using grantResults.
     */
    private int permissionState;

    /**
     * Called once from onCreate after binding, because it uses mCountdownView and the context
     * field.
     */
    private void startSplash(){
        // the presenter hands itself back through setPresenter
        new SplashPresenter(context,this);
        presenter.onStart();
        presenter.takePhoto();
        configType = ScreenMetrics.getInstance(context).getScreenWidth();
        configCode = ScreenMetrics.getInstance(context).getScreenHeight();
        configValue = ScreenMetrics.getInstance(context).getTag();
        launchUri = this.getIntent().getData();
        // 3 * 1000 gives a countdown of 3000 milliseconds.
        mCountdownView.setTime(3 * 1000);
        mCountdownView.setProgressColor(ContextCompat.getColor(context, R.color.home_bg_color));
        mCountdownView.setCircleBackgroundColor(ContextCompat.getColor(context, R.color.grays));
        mCountdownView.startCountdown();
        prefs = new SharedPrefs(context);
        // Reset on every launch so a flag left by an earlier splash-image tap does not suppress
        // navigate.
        prefs.putBoolean("isConnect",false);
        permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        // On API 23 and later without the grant, the three photo calls wait for
        // onRequestPermissionsResult under request code 1; on older versions permissions are
        // granted at install, so the calls run at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionState != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,},1);
        } else {
            presenter.pickPhoto();
            presenter.cropPhoto();
            presenter.uploadAvatar(configType, configCode, configValue);
        }
        MobclickAgent.onEvent(context,"btn_start");
    }

    /**
     * Flag 1 opens GuideActivity and flag 2 opens LocalLoginActivity. Any other value opens
     * HomePageActivity, carrying launchUri as "scheme" when present, unless "isConnect" is true;
     * then the method returns without starting anything or finishing. Example: flag 0, launchUri
     * null and isConnect false lead to a plain HomePageActivity.
     */
    @Override
    public void navigate(int flag) {
        Intent intent;
        if(flag == 1) {
            intent = new Intent(this, GuideActivity.class);
        }else if(flag == 2) {
            intent = new Intent(this, LocalLoginActivity.class);
        }
        else if(launchUri != null){
            intent = new Intent(this, HomePageActivity.class);
            intent.putExtra("scheme",launchUri.toString());
        }else if(prefs.getBoolean("isConnect")) {
            return;
        }else {
            intent = new Intent(this, HomePageActivity.class);
        }
        startActivity(intent);
        finish();
        this.overridePendingTransition(R.anim.fade,R.anim.hold);
    }

    @OnClick({ R.id.site_image,R.id.site_image_insets})
    public void onClick(View view){
        switch(view.getId()){
            case R.id.site_image:
            case R.id.site_image_insets:
                String url = this.prefs.getString("splashUrl");
                if(!TextUtils.isEmpty(url)){
                    Intent intent = new Intent(context,BindPhoneActivity.class);
                    intent.putExtra("type",6);
                    intent.putExtra("title","");
                    intent.putExtra("_url",url);
                    startActivity(intent);
                    MobclickAgent.onEvent(context,"btn_splash_image");
                    prefs.putBoolean("isConnect",true);
                    finish();
                }
                break;
        }
    }

    @Override
    public void showSplash(int type, Bitmap avatar) {

        if(type == 1){
            siteInsets.setImageBitmap(avatar);
            siteInsets.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
        }else if(type == 2){
            mImageView.setImageBitmap(avatar);
            mImageView.setVisibility(View.VISIBLE);
            siteInsets.setVisibility(View.GONE);
        }else {
            defaultImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPresenter(AvatarContract.AvatarPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void showCountdown(int errorCode) {
        mCountdownView.setText(errorCode+"");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fragment);
        // Binding must come before startSplash, which uses mCountdownView.
        unbinder = ButterKnife.bind(this);
        context = this;
        startSplash();
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        // Pairs with presenter.onStart in startSplash.
        presenter.onStop();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Request code 1 comes from startSplash. Codes 1 and 2 both re-read the permission and,
        // when it is granted, make the same three presenter calls as startSplash; if it is
        // refused, those calls are not made.
        switch (requestCode){
            case 1:
            case 2:
                permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                if(permissionState == PackageManager.PERMISSION_GRANTED) {
                    presenter.pickPhoto();
                    presenter.cropPhoto();
                    presenter.uploadAvatar(configType, configCode, configValue);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        super.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
        c.a(requestCode, permissions, grantResults, this);
    }

    @Override
    public void a(int requestCode, List<String> perms) {

    }

    @Override
    public void b(int requestCode, List<String> perms) {

    }
}
