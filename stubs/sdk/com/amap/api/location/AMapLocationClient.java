/*
 * Stand-in (stubs/sdk) for AMap's location SDK (com.amap.api.location), which no registry serves.
 * Location is a device and is not rebuilt: the client reports the location that the system property
 * amap.location gives, "city,district,address,latitude,longitude" (e.g.
 * -Damap.location=宁波市,海曙区,中山西路1号,29.87,121.55), or by default 杭州市 西湖区. A setting
 * without five parts gives a fix with error code 12 (as AMap reports a missing location). Once
 * started, the client posts a fix to its listener on the main thread at once and then every
 * interval until stopped (or only once with setOnceLocation(true)).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	public static final String DEFAULT = "杭州市,西湖区,文三路90号,30.2741,120.1551";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			if (option.onceLocation) {
				started = false;
			} else {
				handler.postDelayed(this, option.interval);
			}
			if (listener != null) {
				listener.onLocationChanged(read());
			}
		}
	};

	public AMapLocationClient(Context context) {
	}

	private static AMapLocation read() {
		String[] parts = System.getProperty("amap.location", DEFAULT).split(",");
		if (parts.length != 5) {
			return new AMapLocation(12, "缺少定位权限", null, null, null, 0, 0);
		}
		try {
			return new AMapLocation(0, "success", parts[0].trim(), parts[1].trim(), parts[2].trim(),
					Double.parseDouble(parts[3].trim()), Double.parseDouble(parts[4].trim()));
		} catch (NumberFormatException e) {
			return new AMapLocation(12, "定位失败", null, null, null, 0, 0);
		}
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		if (!started) {
			started = true;
			handler.post(fix);
		}
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(fix);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}
}
