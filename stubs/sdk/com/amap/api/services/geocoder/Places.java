/*
 * Stand-in (stubs/sdk) data: the small place table that GeocodeSearch answers from, in place of
 * AMap's map data. The cities and districts are those of the backend's seeded areas
 * (stubs/backend/data.json "areas"), plus 杭州市上城区 and 上海市浦东新区, which the backend does not
 * know. As AMap does for a municipality, 上海 has an empty city.
 */
package com.amap.api.services.geocoder;

final class Places {
	/** name, province, city, district, street address, latitude, longitude */
	static final String[][] ROWS = {
			{ "西湖", "浙江省", "杭州市", "西湖区", "龙井路1号", "30.242100", "120.148500" },
			{ "浙江大学玉泉校区", "浙江省", "杭州市", "西湖区", "浙大路38号", "30.263600", "120.123600" },
			{ "星光大道", "浙江省", "杭州市", "滨江区", "江南大道228号", "30.206300", "120.210100" },
			{ "河坊街", "浙江省", "杭州市", "上城区", "河坊街148号", "30.242000", "120.170000" },
			{ "天一阁", "浙江省", "宁波市", "海曙区", "天一街10号", "29.874000", "121.542000" },
			{ "玄武湖", "江苏省", "南京市", "玄武区", "玄武巷1号", "32.077000", "118.796000" },
			{ "东方明珠", "上海市", "", "浦东新区", "世纪大道1号", "31.239700", "121.499800" },
	};

	private Places() {
	}
}
