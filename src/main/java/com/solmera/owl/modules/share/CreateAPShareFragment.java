/*
 * Fragment that shows the progress and outcome of hotspot creation and, on success, the download
 * address as text and as a QR code. The host activity drives it through the listener returned by
 * getListener: FragmentApCallback stores the helper and calls showResult, while the retry button
 * restarts the hotspot and returns the view to showCreating. The view starts in the creating state
 * as soon as it is inflated. The address is the device's IPv4 address on a wlan interface,
 * formatted by buildApUrl, which QrCodeTask also uses so the code and the text agree.
 */
package com.solmera.owl.modules.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solmera.owl.R;
import com.solmera.owl.modules.sendapp.WifiApHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class CreateAPShareFragment extends Fragment {

	private ScrollView scrollView = null;
	private ImageView qrCodeImageView = null;
	private TextView urlTextView = null;
	private LinearLayout successContentLayout = null;
	private LinearLayout failedContentLayout = null;
	private ImageView refreshProgress = null;
	private AnimationSet loadingAnimation = null;
	private ImageView wifiImageView = null;
	private TextView doneTextView = null;
	private Button retryButton = null;
	private LinearLayout creatingBanner = null;
	private LinearLayout createdBanner = null;
	/**
	 * Set by FragmentApCallback when creation succeeds; null until then.
	 */
	WifiApHelper apManager = null;

	/**
	 * Created at construction so the activity can fetch it before the view exists; showResult
	 * still needs onCreateView to have run, because it touches the view fields.
	 */
	private ApCreateListener listener = new FragmentApCallback(this);

	public ApCreateListener getListener() {
		return listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root comes back as is and the layout's root element
		// must be a ScrollView for this cast.
		scrollView = (ScrollView) inflater.inflate(
				R.layout.share_xy_use_ap_fragment_layout, null);
		qrCodeImageView = (ImageView) scrollView.findViewById(R.id.qrcode_imv);
		urlTextView = (TextView) scrollView.findViewById(R.id.url_text_view);
		successContentLayout = (LinearLayout) scrollView
				.findViewById(R.id.success_content_linear_layout);
		failedContentLayout = (LinearLayout) scrollView
				.findViewById(R.id.faile_content);
		wifiImageView = (ImageView) scrollView.findViewById(R.id.wifi_imv);
		doneTextView = (TextView) scrollView
				.findViewById(R.id.create_ap_done_textview);
		retryButton = (Button) scrollView.findViewById(R.id.re_create_ap_button);
		creatingBanner = (LinearLayout) scrollView.findViewById(R.id.creating_ap_banner_layout);
		createdBanner = (LinearLayout) scrollView.findViewById(R.id.created_ap_banner_layout);
		refreshProgress = (ImageView) scrollView
				.findViewById(R.id.refresh_progress);
		// The cast requires the animation resource's root element to be a set.
		loadingAnimation = (AnimationSet) AnimationUtils.loadAnimation(
				getActivity(), R.anim.creating_ap_anim);
		initRetryButton();
		// Every new view begins in the creating state; results are applied later through the
		// listener.
		showCreating();
		return scrollView;
	}

	/**
	 * Switches to the waiting state: the creating banner and the spinning indicator are shown and
	 * both result panels are hidden. It is package-private so the retry listener can call it.
	 */
	final void showCreating() {
		creatingBanner.setVisibility(View.VISIBLE);
		createdBanner.setVisibility(View.INVISIBLE);
		refreshProgress.setVisibility(View.VISIBLE);
		refreshProgress.startAnimation(loadingAnimation);
		doneTextView.setText(getActivity().getString(R.string.createing_ap));
		successContentLayout.setVisibility(View.INVISIBLE);
		failedContentLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Stops the spinner and shows one of the success or failure panels, hiding the other. Requires
	 * onCreateView to have run.
	 */
	final void showResult(boolean success) {
		createdBanner.setVisibility(View.VISIBLE);
		creatingBanner.setVisibility(View.INVISIBLE);
		refreshProgress.setVisibility(View.GONE);
		refreshProgress.clearAnimation();
		// getResources throws IllegalStateException when the fragment is no longer attached;
		// catching it drops a late result instead of crashing.
		try {
			if (success) {
				wifiImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.wifi_share_03));
				doneTextView.setText(getResources()
						.getString(R.string.create_ap_done));
				// The QR image is rendered in the background, while the URL text is set at once.
				startQrCodeTask();
				urlTextView.setText(buildApUrl(getLocalIpAddress()));
				successContentLayout.setVisibility(View.VISIBLE);
				failedContentLayout.setVisibility(View.INVISIBLE);
			} else {
				failedContentLayout.setVisibility(View.VISIBLE);
				successContentLayout.setVisibility(View.INVISIBLE);
				wifiImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.wifi_create_ap_faile));
				doneTextView.setText(getResources()
						.getString(R.string.create_ap_faile));
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void initRetryButton() {
		retryButton.setOnClickListener(new RetryClickListener(this));
	}

	/**
	 * Passes the bare IP to the task; QrCodeTask wraps it with buildApUrl itself.
	 */
	private void startQrCodeTask() {
		final String url = getLocalIpAddress();
		QrCodeTask createTask = new QrCodeTask(getActivity(), qrCodeImageView);
		createTask.execute(new String[] { url });
	}

	/**
	 * Walks all network interfaces, looks only at those whose name contains "wlan", and keeps
	 * non-loopback 4-byte (IPv4) addresses. When several match, the last one seen wins because
	 * each match overwrites address.
	 */
	private String getLocalIpAddress() {
		String address = null;
		try {
			Enumeration<NetworkInterface> list = NetworkInterface
					.getNetworkInterfaces();
			while (list.hasMoreElements()) {
				NetworkInterface iface = list.nextElement();
				if (iface.getName().contains("wlan")) {
					Enumeration<InetAddress> addrs = iface.getInetAddresses();
					while (addrs.hasMoreElements()) {
						InetAddress inetAddress = addrs.nextElement();
						if (!inetAddress.isLoopbackAddress()
								&& inetAddress.getAddress().length == 4) {
							Log.d("ShareXY", inetAddress.getHostAddress());
							address = inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("ShareXY", ex.toString());
		}
		// Reached when no interface qualifies or enumeration failed, so callers always receive a
		// non-null address.
		if (address == null) {
			address = "192.168.43.1";
		}
		return address;
	}

	static String buildApUrl(String ip) {
		StringBuilder url = new StringBuilder();
		url.append("http://").append(ip).append(":8080").append("/")
				.append("xy.apk");
		return url.toString();
	}

}
