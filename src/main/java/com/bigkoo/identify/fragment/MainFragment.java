/*
 * Builds the home screen: a product list with a banner carousel in its header, plus buttons for
 * scanning, help, custom, more and tips. onCreateView inflates the layout only once and runs
 * initView, init and initEvent in that order, so the views exist before data is loaded or
 * listeners are attached. init starts location tracking and, when online, fetches the banner
 * images and the product list asynchronously; each request fills its views from its callback or
 * shows a fallback. The first good location fix is kept in address and passed to the scan screen.
 * onResume fetches again only what is still missing, and tapping the empty layout retries both
 * requests.
 */
package com.bigkoo.identify.fragment;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bigkoo.identify.R;
import com.bigkoo.identify.activity.CaptureActivity;
import com.bigkoo.identify.activity.CoustomActivity;
import com.bigkoo.identify.activity.HelpActivity;
import com.bigkoo.identify.activity.ProductDetialActivity;
import com.bigkoo.identify.activity.ProductListActivity;
import com.bigkoo.identify.activity.ScanningActivity;
import com.bigkoo.identify.activity.TipsActivity;
import com.bigkoo.identify.adapter.HomeAdapter;
import com.bigkoo.identify.application.MainApplication;
import com.bigkoo.identify.baiduService.LocationService;
import com.bigkoo.identify.bean.HomeBrandBean;
import com.bigkoo.identify.ui.util.AutoPlayManager;
import com.bigkoo.identify.ui.util.ImageIndicatorView;
import com.bigkoo.identify.util.HttpResultUtil;
import com.bigkoo.identify.util.OkHttpClientManager;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{
    private ListView homeList;
    private LinearLayout lyEmpty;
    private TextView tvEmpty;
    HomeAdapter mAdapter;
    private TextView tvMore;
    private ImageView ivScan,ivCustom,ivHelp;
    private ImageIndicatorView topView;
    ArrayList<HomeBrandBean> listItem;
    /**
     * Set by mListener from the first usable location fix and sent as the "address" extra on scan;
     * it stays null if no usable fix has arrived.
     */
    private String address;//当前位置
    private LocationService locationService;
    /**
     * Stops the location service after the first fix that is not a server, network or criteria
     * error, so address holds that first result. Until then address stays null and is passed on
     * as null.
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && location.getLocType() != BDLocation.TypeServerError
                    && location.getLocType() != BDLocation.TypeNetWorkException
                    && location.getLocType() != BDLocation.TypeCriteriaException) {
                // Java string concatenation turns a null part into the text "null", so a missing
                // address or description still gives a non-null value.
                address = location.getAddrStr() + location.getLocationDescribe();// 获取当前详细的位置信息
                // Stopping here keeps the first usable fix; later fixes are not received until the
                // service is started again.
                locationService.stop();
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the same tree is reused and the init steps
        // run only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, null);
            initView();
            init();
            initEvent();
        } else {
            // A view can have only one parent, so the kept rootView is removed from its old
            // container before it is returned for reattachment.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    protected void initView() {
        initTitleBar();
        homeList = (ListView) rootView.findViewById(R.id.lv);
        // The header and footer are added before setAdapter is called in getProudctList; the
        // header shifts every data row down by one position, which onItemClick corrects for.
        homeList.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_head, null));
        homeList.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.foot, null));
        tvMore = (TextView) rootView.findViewById(R.id.tvMore);
        ivScan = (ImageView) rootView.findViewById(R.id.ivScan);
        lyEmpty = (LinearLayout) rootView.findViewById(R.id.lyEmpty);
        ivCustom = (ImageView) rootView.findViewById(R.id.ivCustom);
        ivHelp = (ImageView) rootView.findViewById(R.id.ivHelp);
        topView = (ImageIndicatorView) rootView.findViewById(R.id.topView);
        tvEmpty = (TextView) rootView.findViewById(R.id.tvEmpty);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitle(R.string.Title_home);
        setRight(R.string.Title_tips);
    }

    @Override
    protected void init() {
        // Calling onStart here fetches the shared location service, registers mListener and starts
        // location as soon as the view is built.
        onStart();

        listItem = new ArrayList<>();
        // The adapter wraps listItem itself, so getProudctList fills that same list and the
        // adapter sees the changes on notifyDataSetChanged.
        mAdapter = new HomeAdapter(getActivity(),listItem);

        if (isNetworkConnected(getActivity())){
            getIndexPicture();
            getProudctList();

        }else {
            // Offline: the banner shows the bundled background and the empty layout shows the
            // no-network text; tapping it later retries both requests.
            topView.setBackgroundResource(R.mipmap.bg_index);
            lyEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.no_network);
        }
    }

    /**
     * Only a result code of 1 is treated as success; a request error or any other code leaves the
     * banner on the bundled bg_index background.
     */
    private void getIndexPicture(){
        OkHttpClientManager.getAsyn("http://app.server.example/mobile/ad/list/1.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        topView.setBackgroundResource(R.mipmap.bg_index);
                    }

                    @Override
                    public void onResponse(String response) {
                        HttpResultUtil result=new HttpResultUtil(response);
                        int code=result.getCode();
                        if (code==1){
                            JSONArray piclist=result.getJSONArrayByKey("json");
                            List<String> imagelist=new ArrayList<>();
                            for (int i=0;i<piclist.length();i++){
                                JSONObject j=piclist.optJSONObject(i);
                                topView.setBackgroundResource(R.mipmap.bg_index);
                                // Each entry's "path" becomes one carousel image URL, in array
                                // order.
                                imagelist.add(j.optString("path"));

                                Logger.d(j.optString("path"));
                            }
                            topView.setupLayoutByUrl(imagelist);
                            topView.setIndicateStyle(0);

                            //开始轮播
                            topView.show();

                            // The carousel runs 5 rounds, with 3 * 1000 = 3000 ms as both interval
                            // values.
                            AutoPlayManager autoBrocastManager=new AutoPlayManager(topView);

                            autoBrocastManager.setBroadcastEnable(true);

                            //设置总共轮播次数
                            autoBrocastManager.setBroadCastTimes(5);

                            //设置一轮轮播完毕后重新开始一轮轮播的间隔
                            autoBrocastManager.setBroadcastTimeIntevel(3*1000,3*1000);
                            autoBrocastManager.loop();
                            // With an empty "json" array the loop never runs, so the fallback
                            // background is set here instead.
                            if (imagelist.size()==0){
                                topView.setBackgroundResource(R.mipmap.bg_index);
                            }

                        }else {
                            topView.setBackgroundResource(R.mipmap.bg_index);
                        }
                    }
                });

    }

    /**
     * Turns each product object in "json" into a HomeBrandBean; the list is cleared first so that
     * a retry or an onResume reload replaces the rows instead of adding duplicates.
     */
    private void getProudctList(){
        OkHttpClientManager.getAsyn("http://app.server.example/mobile/product/list.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        lyEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText(R.string.network_error);
                    }

                    @Override
                    public void onResponse(String response) {
                        HttpResultUtil result=new HttpResultUtil(response);
                        int code=result.getCode();
                        if (code==1){
                            Logger.d(response.toString());
                            JSONArray jArray=result.getJSONArrayByKey("json");
                            listItem.clear();
                            for (int i=0;i<jArray.length();i++){
                                JSONObject jsonObject=jArray.optJSONObject(i);
                                HomeBrandBean item=new HomeBrandBean();
                                JSONArray jParameterList=jsonObject.optJSONArray("parameterList");
                                // Unit, subtitle and parameters are put into the localized format
                                // strings; a missing field gives optString's empty string.
                                item.setContent_value(String.format(getString(R.string.Product_value), jsonObject.optString("unit")));
                                item.setImage(jsonObject.optString("image"));
                                item.setTitle(jsonObject.optString("fullName"));
                                item.setType_value(String.format(getString(R.string.Product_type), jsonObject.optString("subTitle")));
                                // Each pass overwrites the wine value, so only the last parameter
                                // is kept; for [{key:"A",value:"1"},{key:"B",value:"2"}] the text
                                // is formatted with "B" and "2". A missing parameterList skips the
                                // loop.
                                for (int k=0;jParameterList!=null&&k<jParameterList.length();k++){
                                    JSONObject jObject=jParameterList.optJSONObject(k);
                                    item.setWine_value(String.format(getString(R.string.Product_degree),jObject.optString("key"),jObject.optString("value")));
                                }
                                item.setPrice_value("￥"+jsonObject.optString("price"));
                                item.setProudctId(jsonObject.optString("id"));
                                listItem.add(item);
                            }
                            // The adapter is attached only after the first successful load, so
                            // before that the list shows only its header and footer.
                            homeList.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            lyEmpty.setVisibility(View.GONE);
                            // A success with zero products shows the empty layout with the no-data
                            // text instead of the network error.
                            if (mAdapter.getCount()==0){
                                lyEmpty.setVisibility(View.VISIBLE);
                                tvEmpty.setText(R.string.nodate);
                            }
                        }else {
                            lyEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText(R.string.network_error);
                        }
                    }
                });

    }

    @Override
    protected void initEvent() {
        homeList.setOnItemClickListener(this);
        ivScan.setOnClickListener(this);
        ivCustom.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        ivHelp.setOnClickListener(this);
        // The empty layout works as a retry button; see the lyEmpty case in onClick.
        lyEmpty.setOnClickListener(this);

    }

    private void showToast(String content){
        Toast.makeText(getActivity(),content,Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivHelp:
                startActivity(HelpActivity.class);
                break;
            case R.id.lyEmpty:
                // Hides the empty layout before refetching, so a second failure shows it again
                // with fresh text.
                lyEmpty.setVisibility(View.GONE);
                getProudctList();
                getIndexPicture();
                break;
            case R.id.ivScan:
                // Devices with an NFC adapter open ScanningActivity, others open CaptureActivity;
                // both get the current address, which may be null.
                NfcManager mNfcManager = (NfcManager) getActivity().getSystemService(Context.NFC_SERVICE);
                NfcAdapter mNfcAdapter = mNfcManager.getDefaultAdapter();
                Bundle b=new Bundle();
                b.putString("address",address);
                if (mNfcAdapter!=null) {
                    startActivity(ScanningActivity.class, b);
                }else {
                    startActivity(CaptureActivity.class,b);
                }
                break;
            case R.id.ivCustom:
                startActivity(CoustomActivity.class);
                break;
            case R.id.tvMore:
                startActivity(ProductListActivity.class);
                break;
            case R.id.tvRight:
                startActivity(TipsActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header, so position 1 maps to index 0; the header (-1) and the footer
        // (index == size) fail the bounds check and are ignored.
        int selectPosition=position-1;
        // 头部和底部视图不对应列表数据
        if (selectPosition<0||selectPosition>=listItem.size()){
            return;
        }
        HomeBrandBean detial=listItem.get(selectPosition);
        String proudctid=detial.getProudctId();
        Bundle b=new Bundle();
        b.putString("id", proudctid);
        startActivity(ProductDetialActivity.class, b);
    }

    @Override
    public void onResume() {
        // Reloads only what is missing: the list when the adapter has no rows, and the banner when
        // topView has no child views yet.
        if (isNetworkConnected(getActivity())) {
            if (mAdapter.getCount() == 0) {
                getProudctList();
            }
            if (topView.getChildCount()==0){
                getIndexPicture();
            }
        }
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onStop() {
        // Unregistering before stopping pairs with the registration in onStart, so the listener is
        // not added twice when the fragment starts again.
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The location service instance belongs to MainApplication and is shared, not created per
        // fragment.
        locationService = ((MainApplication) getActivity().getApplication()).locationService;
        //获取locationservice实例，建议应用中只初始化1个location实例，然后使用，可以参考其他示例的activity，都是通过此种方式获取locationservice实例的
        locationService.registerListener(mListener);
        //注册监听
        int type = getActivity().getIntent().getIntExtra("from", 0);
        // The launching intent's "from" extra picks the option: 0, or a missing extra, gives the
        // default option, 1 gives getOption(), and any other value keeps the option already set on
        // the service.
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        locationService.start();// 开始定位
    }
}
