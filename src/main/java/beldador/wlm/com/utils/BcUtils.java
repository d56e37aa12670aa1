/*
 * Saves and reads groups of strings through the PrivateShardedPreference singleton, with one
 * writer and one reader per group. bcID, userInfo, bcPhone, bcDianpu, autonym and moneyType each
 * write their values under fixed keys and return true unless a preference call throws. The map
 * readers read every key with "" as default and return a new HashMap, or null if a call threw;
 * getmoneyType returns the string itself. All of them use the static context, which each
 * constructor call overwrites, so the newest BcUtils decides it for every instance.
 */
package beldador.wlm.com.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 暂存数据
 */
public class BcUtils {
	/**
	 * Shared by every instance; it stays null until the first BcUtils is constructed, and each
	 * later constructor replaces it.
	 */
	public static Context context;

	public BcUtils(Context contexts) {
		this.context = contexts;
	}
	// bcid(uid,token,uname)
	public boolean bcID(String uid, String token, String uname) {
		// Stays false only if getting the preference or one of the puts throws.
		boolean bol = false;
		try {
			PrivateShardedPreference php = PrivateShardedPreference
					.getInstance(context);
			php.putString("uid", uid);
			php.putString("token", token);
			php.putString("uname", uname);
			bol = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bol;
	}

	public Map<String, String> getbcId() {
		Map<String, String> mp = null;
		try {
			PrivateShardedPreference php = PrivateShardedPreference
					.getInstance(context);
			String uid = php.getString("uid", "");
			String token = php.getString("token", "");
			String uname = php.getString("uname", "");

			// On success the map always holds all three keys, with "" for values never saved.
			mp = new HashMap<String, String>();
			mp.put("uid", uid);
			mp.put("token", token);
			// The value stored as uname comes back under "nickname", the same map key getuserInfo
			// uses for the separate preference written by userInfo.
			mp.put("nickname", uname);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mp;
	}
	// userInfo(头像，用户名，个性签名，性别，背景)
	public boolean userInfo(String avatar, String nickname, String signature,
			String sex, String bg) {
		boolean bol = false;
		try {
			PrivateShardedPreference php = PrivateShardedPreference
					.getInstance(context);
			php.putString("avatar", avatar);
			php.putString("nickname", nickname);
			php.putString("signature", signature);
			php.putString("sex", sex);
			php.putString("bg", bg);
			bol = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bol;
	}

	public Map<String, String> getuserInfo() {
		Map<String, String> mp = null;
		try {
			PrivateShardedPreference php = PrivateShardedPreference
					.getInstance(context);
			String avatar = php.getString("avatar", "");
			String nickname = php.getString("nickname", "");
			String signature = php.getString("signature", "");
			String sex = php.getString("sex", "");
			String bg = php.getString("bg", "");

			// The five map keys match the preference keys one to one, so callers look up exactly
			// what userInfo stored.
			mp = new HashMap<String, String>();
			mp.put("avatar", avatar);
			mp.put("nickname", nickname);
			mp.put("signature", signature);
			mp.put("sex", sex);
			mp.put("bg", bg);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mp;
	}
	// bcPhone(手机号)
	public boolean bcPhone(String info) {
		boolean bol = false;
		try {
			// Stored under the key "info"; getbcPhone hands it back under "phone".
			PrivateShardedPreference.getInstance(context).putString("info",
					info);
			bol = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bol;
	}

	public Map<String, String> getbcPhone() {
		Map<String, String> mp = null;
		try {
			PrivateShardedPreference php = PrivateShardedPreference
					.getInstance(context);
			String info = php.getString("info", "");

			mp = new HashMap<String, String>();
			mp.put("phone", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mp;
	}
	// bcDianpu(图片，店铺名称，价格，商品链接，说明，商品id，店铺头像，店铺用户名)
	public boolean bcDianpu(String tupian, String sname, String jiage,
			String lianjie, String shuoming, String gid, String ton,
			String rname) {
		boolean bol = false;
		try {
			PrivateShardedPreference php = PrivateShardedPreference
					.getInstance(context);
			// Each of the eight values is stored under a key spelled like its parameter, and
			// getbcDianpu returns them under those same keys.
			php.putString("tupian", tupian);
			php.putString("sname", sname);
			php.putString("jiage", jiage);
			php.putString("lianjie", lianjie);
			php.putString("shuoming", shuoming);
			php.putString("gid", gid);
			php.putString("ton", ton);
			php.putString("rname", rname);
			bol = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bol;
	}

	public Map<String, String> getbcDianpu() {
		Map<String, String> mp = null;
		try {
			PrivateShardedPreference php = PrivateShardedPreference
					.getInstance(context);
			String tupian = php.getString("tupian", "");
			String sname = php.getString("sname", "");
			String jiage = php.getString("jiage", "");
			String lianjie = php.getString("lianjie", "");
			String shuoming = php.getString("shuoming", "");
			String gid = php.getString("gid", "");
			String ton = php.getString("ton", "");
			String rname = php.getString("rname", "");

			mp = new HashMap<String, String>();
			mp.put("tupian", tupian);
			mp.put("sname", sname);
			mp.put("jiage", jiage);
			mp.put("lianjie", lianjie);
			mp.put("shuoming", shuoming);
			mp.put("gid", gid);
			mp.put("ton", ton);
			mp.put("rname", rname);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mp;
	}
	// autonym(是否实名)
	public boolean autonym(String type) {
		boolean bol = false;
		try {
			PrivateShardedPreference.getInstance(context).putString("type",
					type);
			bol = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bol;
	}

	public Map<String, String> getautonym() {
		Map<String, String> mp = null;
		try {
			PrivateShardedPreference php = PrivateShardedPreference
					.getInstance(context);

			String type = php.getString("type", "");
			mp = new HashMap<String, String>();
			// The value is read from "type"; the money type has its own key.
			mp.put("shiming", type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mp;
	}
	// moneyType(等级)
	public boolean moneyType(String type) {
		boolean bol = false;
		try {
			// Kept under "moneyType", apart from the "type" key that autonym writes.
			PrivateShardedPreference.getInstance(context).putString("moneyType",
					type);
			bol = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bol;
	}

	public String getmoneyType() {
		// Ends as "" when nothing was saved, and stays null only if the preference lookup threw.
		String type = null;
		try {
			type = PrivateShardedPreference.getInstance(context).getString(
					"moneyType", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

}
