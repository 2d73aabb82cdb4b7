/*
 * Stand-in (stubs/sdk) for AMap's BitmapDescriptor: a marker's picture, which the map would draw.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {
}
