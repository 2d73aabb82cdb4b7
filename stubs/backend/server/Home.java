/*
 * Backend replacement (stubs/): the home pages' ad carousel. ad/list answers the rows "ads" in
 * their order, each with its picture (imgurl) and where it leads: targettype 1 a product
 * (targetid its id), 2 a second-hand listing (targetid its id), 3 a web page (jumpurl).
 */
package server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home {
	private final Backend backend;

	private Home(Backend backend) {
		this.backend = backend;
	}

	public static void register(Backend backend) {
		Home home = new Home(backend);
		backend.on("/json/ad/list.aspx", home::ads);
	}

	private JSONObject ads(Map<String, String> form) throws Exception {
		JSONArray ads = backend.data.getJSONArray("ads");
		return Backend.list(ads.length(), ads);
	}
}
