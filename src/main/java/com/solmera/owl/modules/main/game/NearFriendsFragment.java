/*
 * Shows a pull-to-refresh list of nearby users fetched page by page, using a longitude_latitude
 * pair stored in AppPrefs. When no location is stored, loadData starts AMap updates with a
 * 20-second timeout and a cancelable dialog. The first fix is saved, then NearLocationHandler
 * stops locating and reloads from page 0. loadType 1 means a full refresh and any other value the
 * next page. pageNumber is the shared counter that loadData advances and NearFriendsCallback rolls
 * back on failure.
 */
package com.solmera.owl.modules.main.game;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.DeviceInfo;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.widget.pull2refresh.Mode;
import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.BaseFragment;
import com.solmera.owl.R;
import com.solmera.owl.dialog.LoadingDialog;
import com.solmera.owl.entity.NearFriendsEntity;
import com.solmera.owl.entity.NearUserOne;
import com.solmera.owl.modules.main.friend.NearFriendsActivity;
import com.solmera.owl.widget.listview.RefreshAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 附近的人
 */
public class NearFriendsFragment extends BaseFragment implements AMapLocationListener {
    /**
     * Log tag shared by NearFriendsCallback and NearUserItemClickListener.
     */
    public static final String TAG = NearFriendsActivity.class.getSimpleName();


    /**
     * Set in onCreateView and used by NearUserAdapter to inflate rows, so it must be set before
     * the list binds.
     */
    LayoutInflater inflater;
    PullToRefreshListView listView;
    NearUserAdapter adapter;
    
    RefreshAnimator refreshAnimator;
    ImageView refreshImageView;
    
    /**
     * Index of the next page to request; a refresh sets it to 1 after asking for page 0.
     */
    int pageNumber = 0;
    List<NearUserOne> nearUsers = new ArrayList<NearUserOne>();
    private LoadMoreScrollListener scrollListener = new LoadMoreScrollListener(this);
    
    @Override
    public void initMiddle(TextView textView) {
        super.initMiddle(textView);
        textView.setText(R.string.near_person);
    }
    
    @Override
    public void initRight(ImageView imageView, TextView textView, View viewRight) {
        super.initRight(imageView, textView, viewRight);
        viewRight.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.dynamic);
        viewRight.setOnClickListener(new DynamicEntryClickListener(this));
    }
    
    @Override
    public void initLeft(ImageView imageView, TextView textView, View viewLeft) {
        super.initLeft(imageView, textView, viewLeft);
        viewLeft.setVisibility(View.GONE);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = LayoutInflater.from(this.getActivity());
        View indexView = inflater.inflate(R.layout.friend_near, null);
        this.initView(indexView);
        return indexView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment as the location listener and releases the AMap client; nulling
        // lets later stopLocating calls skip it.
        if (locationClient != null) {
            locationClient.removeUpdates(this);
            locationClient.destroy();
        }
        locationClient = null;
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.list_friend_req);
        adapter = new NearUserAdapter(this);
        ((ListView) listView.getRefreshableView()).setAdapter(adapter);
        // BOTH enables pull-down and pull-up, and NearRefreshListener forwards the action as the
        // loadType.
        listView.setMode(Mode.BOTH);
        listView.setOnRefreshListener(new NearRefreshListener(this));
        // The first load is a next-page load from pageNumber 0, so it asks for page 0 and leaves
        // pageNumber at 1.
        loadData(2);
        listView.setOnItemClickListener(new NearUserItemClickListener(this));
        listView.getFooterLayout().setLoadingDrawable(null);
        listView.getHeaderLayout().setLoadingDrawable(null);
        listView.setShowIndicator(false);
        listView.getFooterLayout().hideAllViews();
        listView.getHeaderLayout().hideAllViews();
    }

    
    public void loadData(final int loadType) {
        // A refresh clears the load-more trigger and jumps back to the top, so the scroll listener
        // can fire again for the new list.
        if (loadType == 1 && scrollListener != null) {
            scrollListener.resetTrigger();
            ListView refreshableView = (ListView) listView.getRefreshableView();
            refreshableView.setSelection(0);
        }
        HttpRequest request = new HttpRequest(ApiUrls.getInstance().locationNearUsers);
        String locationData = AppPrefs.getLocationInfo(this.getActivity());

        if (!TextUtils.isEmpty(locationData)) {
            // The stored value is longitude then latitude joined by an underscore, as saveLocation
            // writes it; "116.4_39.9" sends 116.4 and 39.9.
            String[] split = locationData.split("_");
            request.addParam("longtitude", Double.valueOf(split[0]));
            request.addParam("latitude", Double.valueOf(split[1]));
            showRefreshIndicator();
            if (loadType==1) {
                // A refresh sends page 0 and sets pageNumber to 1. The next pull-up sends 1 and
                // leaves 2, and the callback's failure path lowers it back to 1.
                request.addParam("page", 0);
                pageNumber = 1;
            }else{
                request.addParam("page", pageNumber++);
            }
            request.setResponseHandler(new NearFriendsCallback(this,loadType).setBackType(NearFriendsEntity.class));
            request.start(this.getActivity());
        } else {
            // Without a stored location no request is sent; a successful fix later triggers a
            // refresh through NearLocationHandler.
            startLocating();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, the list is refreshed from page 0.
        if (!hidden) {
            this.loadData(1);
        }
    }

    TimerTask timeoutTask;
    private Timer timer = new Timer();
    /**
     * Handlers created with the fragment handle messages on the thread that constructed it,
     * letting the Timer thread and the location callback reach the UI.
     */
    private Handler locationHandler = new NearLocationHandler(this);
    Handler toastHandler = new ToastHandler2(this);
    LoadingDialog progressDialog;
    
    private void startLocating() {
        if(!DeviceInfo.isNetworkConnected(getActivity())){
            ToastUtils.show(getActivity(),R.string.network_error);
            return;
        }
        boolean success = startLocationListening();
        if(!success){
            return;
        }
        timeoutTask = new LocationTimeoutTask(this);
        // 20000 ms, which is 20 seconds, until LocationTimeoutTask stops locating.
        timer.schedule(timeoutTask, 20000l);
        progressDialog = new LoadingDialog(getActivity(),true);
        progressDialog.show();
        progressDialog.setLoadingText("正在获取您的地理位置...");
        progressDialog.setCancelable(true);
        progressDialog.setOnDismissListener(new LocationDialogDismissListener(this));
    }
    
    private LocationManagerProxy locationClient;
    
    private boolean startLocationListening(){
        locationClient = LocationManagerProxy.getInstance(getActivity());
        Log.d(TAG, "begin listening");
        boolean success = true;
        try{
            // Requests updates at most every 5000 ms or 10 m of movement. A failure is reported,
            // and startLocating then returns without a timeout or dialog.
            locationClient.requestLocationUpdates("lbs", 5000, 10.0f, this);
        }catch(Exception e){
            success = false;
            ToastUtils.show(getActivity(),R.string.get_location_fail);
            Log.e(TAG, e.getMessage(),e);
        }
        return success;
    }

    protected void stopLocating() {
        if (locationClient != null) {
            locationClient.removeUpdates(this);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    
    private void showRefreshIndicator() {
        // Shows the animation now and queues a hide after 30 seconds in case no response hides it.
        listView.post(new ShowLoadingRunnable(this));
        listView.postDelayed(new HideLoadingRunnable(this), 30 * 1000);
    }

    
    @Override
    public void initRefushImageView(ImageView imageView) {
        super.initRefushImageView(imageView);
        refreshImageView = imageView;
    }

    /**
     * Required by the listener interface; fixes arrive through the AMapLocation overload below.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Saves the fix before messaging the handler, since the reload it triggers reads the
        // stored location.
        if (location != null) {
            Double geoLat = location.getLatitude();
            Double geoLng = location.getLongitude();
            
            String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
                    + "\n精    度    :" + location.getAccuracy() + "米"
                    + "\n定位方式:" + location.getProvider() + "\n定位时间:"
                    + location.getTime());
            Log.d(TAG, str);
            saveLocation(geoLng,geoLat);
            Message msg = new Message();
            msg.obj = str;
            if(locationHandler != null){
                locationHandler.sendMessage(msg);
            }
        }
    }
    
    private void saveLocation(Double longti, Double lati) {
        AppPrefs.setLocationInfo(longti + "_" + lati, this.getActivity());
    }
}
