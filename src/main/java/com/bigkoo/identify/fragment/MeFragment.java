/*
 * Shows the "me" screen: the user's name and avatar plus entries for favorites, reports, feedback,
 * sharing, about, contact and settings. onCreateView inflates the layout once and runs initView,
 * init and initEvent in order. onClick sends each entry to its activity; favorites and reports
 * open the login screen when the MyInfoBean singleton reports no login. onResume, and
 * onActivityResult after a RESULT_OK from login or settings, redraw the name, avatar and settings
 * button from MyInfoBean. When there is no nickname the account is shown with four characters
 * masked.
 */
package com.bigkoo.identify.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.activity.AboutUsActivity;
import com.bigkoo.identify.activity.FeedbackActivity;
import com.bigkoo.identify.activity.LoginActivity;
import com.bigkoo.identify.activity.MyReportActivity;
import com.bigkoo.identify.activity.MyfavActivity;
import com.bigkoo.identify.activity.SettingActivity;
import com.bigkoo.identify.activity.ShareActivity;
import com.bigkoo.identify.bean.MyInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvRight;
    private TextView tvTitle,tvPhone;
    private RelativeLayout rlBack;
    private View layoutAboutUs,rlFeedback,rlContantsUs,rlShare;
    private TextView tvMyfav;
    private Uri uri=null;
    private TextView tvMyrep;
    private TextView tvName;
    private ImageView ivAvatar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_me, null);
            initView();
            init();
            initEvent();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    protected void initView() {
        layoutAboutUs = rootView.findViewById(R.id.rlAboutus);
        tvMyfav = (TextView) rootView.findViewById(R.id.tvFav);
        rlFeedback = rootView.findViewById(R.id.rlFeedback);
        tvMyrep = (TextView) rootView.findViewById(R.id.tvRep);
        rlContantsUs=rootView.findViewById(R.id.rlContantUs);
        tvName= (TextView) rootView.findViewById(R.id.tvName);
        ivAvatar= (ImageView) rootView.findViewById(R.id.ivAvatar);
        tvPhone= (TextView) rootView.findViewById(R.id.tvPhone);
        rlShare=rootView.findViewById(R.id.rlShare);
        tvRight = (TextView) rootView.findViewById(R.id.tvRight);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        rlBack = (RelativeLayout) rootView.findViewById(R.id.back);
    }


    @Override
    protected void init() {
        // The displayed number matches the one dialed in submitPhoneCall; both literals must be
        // changed together.
        tvPhone.setText("(0000)55501234");
        tvTitle.setText(R.string.Title_me);
        // INVISIBLE hides the back button but keeps its space in the title bar layout.
        rlBack.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initEvent() {
        tvRight.setOnClickListener(this);
        layoutAboutUs.setOnClickListener(this);
        tvMyrep.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        tvMyfav.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        rlContantsUs.setOnClickListener(this);
        rlShare.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        MyInfoBean myInfoBean=MyInfoBean.getInstance();
        switch (v.getId()){
            case R.id.ivAvatar:
                if (!myInfoBean.isLogin()){
                    // Started for a result with request code 0, so onActivityResult can redraw the
                    // profile once login returns RESULT_OK.
                    startActivityForResult(LoginActivity.class,null,0);
                }else {
                 startActivity(SettingActivity.class);
                }
                break;
            case R.id.rlShare:
                startActivity(ShareActivity.class);
                break;
            case R.id.rlFeedback:
                startActivity(FeedbackActivity.class);
                break;
            case R.id.rlContantUs:
                submitPhoneCall();
                break;
            case R.id.tvRep:
                //跳转到我的举报页面
                if (myInfoBean.isLogin()){
                    startActivity(MyReportActivity.class);
                }else {
                    startActivity(LoginActivity.class);
                }

                break;
            case R.id.tvFav:
                //跳转到Fav页面
                if (myInfoBean.isLogin()){
                    startActivity(MyfavActivity.class);
                }else {
                    startActivity(LoginActivity.class);
                }


                break;
            case R.id.rlAboutus:
                startActivity(AboutUsActivity.class);
                break;
            case R.id.tvRight:
                startActivityForResult(SettingActivity.class, null, 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyInfoBean myInfoBean=MyInfoBean.getInstance();
        // Only RESULT_OK redraws here; other results leave the display to the next onResume.
        if (resultCode == Activity.RESULT_OK) {

           if (!MyInfoBean.getInstance().isLogin()){
               tvName.setText(R.string.Mecenter_unlogin);
               ivAvatar.setImageResource(R.mipmap.ic_avatar_default);
           }else {
               tvRight.setText(R.string.Button_setting);
               String nickname=myInfoBean.getNickname();
               String avatar=myInfoBean.getAvatar();
               String username=myInfoBean.getAccount();
               if (nickname==null||nickname.length()==0){
                   // Masks account characters 3 to 6 with four asterisks, e.g. "13812345678"
                   // becomes "138****5678"; the account needs at least 7 characters, and
                   // String.replace masks every occurrence of that four-character substring.
                   tvName.setText(username.replace(username.substring(3,7),"****"));
               }else {
                   tvName.setText(nickname);
               }
               ImageLoader.getInstance().displayImage(avatar,ivAvatar);

               tvRight.setVisibility(View.VISIBLE);
               tvRight.setText(R.string.Button_setting);
               Logger.d(avatar.toString());

           }

        }
    }


    private void submitPhoneCall()
    {
        String tel = "(0000)55501234";
        // Removes hyphens before building the tel: URI; parentheses are left in.
        tel = tel.replace("-", "");
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // The login state is read again on every resume, so a login or logout done on another
        // screen shows up here.
        MyInfoBean  myInfoBean=MyInfoBean.getInstance();
        boolean islogin=myInfoBean.isLogin();
        if (!islogin){
            tvName.setText(R.string.Mecenter_unlogin);
            // The settings button is shown only while logged in.
            tvRight.setVisibility(View.GONE);
            ivAvatar.setImageResource(R.mipmap.ic_avatar_default);
        }else {
            String nickname=myInfoBean.getNickname();
            String avatar=myInfoBean.getAvatar();
            String username=myInfoBean.getAccount();
            if (nickname==null||nickname.length()==0){
                // Same masking as in onActivityResult, with the same need for at least 7 account
                // characters.
                tvName.setText(username.replace(username.substring(3,7),"****"));
            }else {
                tvName.setText(nickname);
            }

            ImageLoader.getInstance().displayImage(avatar,ivAvatar);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(R.string.Button_setting);

        }
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
}
