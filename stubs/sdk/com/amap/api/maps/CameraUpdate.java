/*
 * Stand-in (stubs/sdk) for AMap's CameraUpdate: a camera change, which only the renderer would
 * apply.
 */
package com.amap.api.maps;

public final class CameraUpdate {
	CameraUpdate() {
	}
}
