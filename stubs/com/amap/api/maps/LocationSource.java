// Stand-in for the AMap SDK's LocationSource (the SDK can't be had): where the map's my-location dot gets its fixes.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
