/*
 * Converts server response text into the app's entity objects, one static method per response
 * shape, with no shared state between calls. Each method parses the text into a JSONObject, reads
 * the "data" or "message" wrapper, and then either copies named fields into a new entity by hand
 * or passes a nested value's text to a freshly created Gson with a TypeToken for the target type.
 * Most methods catch the parse failure, print the stack trace and return whatever they had built
 * so far. That can be null, an empty or partly filled list, or a half-filled object, so callers
 * must check the result. Only parseUserMessage, parseTongxun and parseTongXuns let JSONException
 * reach the caller.
 */
package com.pelletia.maochao.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelletia.entity.CeoMemberInfo;
import com.pelletia.entity.CeoShopInfo;
import com.pelletia.entity.Chanpin;
import com.pelletia.entity.Cities;
import com.pelletia.entity.Forum;
import com.pelletia.entity.ForumDetail;
import com.pelletia.entity.ForumDetailOtherInfo;
import com.pelletia.entity.Friend;
import com.pelletia.entity.GoodsInfo;
import com.pelletia.entity.History;
import com.pelletia.entity.Host;
import com.pelletia.entity.InterestTag;
import com.pelletia.entity.MaoYou;
import com.pelletia.entity.MaoYouComment;
import com.pelletia.entity.MyAction;
import com.pelletia.entity.MyActionDetail;
import com.pelletia.entity.MyFoot;
import com.pelletia.entity.MyProject;
import com.pelletia.entity.NewsNoticeInfo;
import com.pelletia.entity.OrderInfo;
import com.pelletia.entity.OrdersManageInfo;
import com.pelletia.entity.Personal;
import com.pelletia.entity.Project;
import com.pelletia.entity.Provinces;
import com.pelletia.entity.ResultMessage;
import com.pelletia.entity.SalesStandingInfo;
import com.pelletia.entity.SameAction;
import com.pelletia.entity.Schools;
import com.pelletia.entity.Stroy;
import com.pelletia.entity.StroyComment;
import com.pelletia.entity.StroyTag;
import com.pelletia.entity.Stroyslide;
import com.pelletia.entity.TongXun;
import com.pelletia.entity.Top;
import com.pelletia.entity.User;
import com.pelletia.entity.UserMessage;
import com.pelletia.entity.WorkLogInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All methods are static and the class has no fields, so calls can be made in any order and from
 * any thread without sharing parser state.
 */
public class JsonTools {
	/**
	 * Expects the member object itself, not the response wrapper. Any missing key throws
	 * JSONException to the caller instead of leaving a field unset. Province, city, university and
	 * coin are read as ints, while every other field is read as a string.
	 */
	public static UserMessage parseUserMessage(JSONObject object)
			throws JSONException {
		long memberId = object.getLong("member_id");
		String nickName = object.getString("nickname");
		String gender = object.getString("gender");
		String avatar = object.getString("avatar");
		int province = object.getInt("province");
		int city = object.getInt("city");
		int university = object.getInt("university");
		String universityBeginDate = object.getString("university_begin_date");
		int coin = object.getInt("coin");
		String peerID = object.getString("peerID");
		String coinLevel = object.getString("coin_level");
		String provinceName = object.getString("province_name");
		String cityName = object.getString("city_name");
		String universityName = object.getString("university_name");
		String address = object.getString("address");

		UserMessage userMessage = new UserMessage(memberId, nickName, gender,
				avatar, province, city, university, universityBeginDate, coin,
				peerID, coinLevel, provinceName, cityName, universityName,
				address);
		return userMessage;
	}

	/**
	 * Reads from two levels of the response: nickname, avatar, rank and university come from
	 * data.member_info, while income and project_count sit directly under data.
	 */
	public static CeoMemberInfo getMemberInfo(String jsonString) {
		CeoMemberInfo memberinfo = null;
		try {
			JSONObject jsonObjects = new JSONObject(jsonString);
			JSONObject jsonObjectdata = jsonObjects.getJSONObject("data");
			JSONObject jsonObject = jsonObjectdata.getJSONObject("member_info");
			// The object is created only after both nested objects are found. A response without
			// data or member_info therefore yields null, but a missing field after this point
			// yields a partly filled object.
			memberinfo = new CeoMemberInfo();
			memberinfo.setNickname(jsonObject.getString("nickname"));
			memberinfo.setAvatar(jsonObject.getString("avatar"));
			memberinfo.setRank(jsonObject.getString("rank"));
			memberinfo.setUniversity(jsonObject.getString("university"));
			memberinfo.setIncome(jsonObjectdata.getString("income"));
			memberinfo.setProject_count(jsonObjectdata
					.getString("project_count"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return memberinfo;
	}

	/**
	 * Returns null only when the text does not parse or lacks status or message.desc. A
	 * non-success status still produces a User whose member_id and token are null.
	 */
	public static User getUserInfo(String jsonString) {
		User user = null;
		try {
			JSONObject json = new JSONObject(jsonString);
			String status = json.getString("status");
			String member_id = null;
			String token = null;
			// Only a status of exactly "success" opens the data object. For example,
			// {"status":"fail","message":{"desc":"..."}} skips data and returns a User with the
			// status and desc set.
			if (status.equals("success")) {
				JSONObject jsonObjectdata = json.getJSONObject("data");
				member_id = jsonObjectdata.getString("member_id");
				token = jsonObjectdata.getString("token");
			}
			// The message.desc field is read for both outcomes, so a success response without a
			// message object also ends in null.
			JSONObject jsonmessage = json.getJSONObject("message");

			String desc = jsonmessage.getString("desc");

			user = new User();
			user.setDesc(desc);
			user.setMember_id(member_id);
			user.setStatus(status);
			user.setToken(token);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Maps each entry of data.shop into a CeoShopInfo, in array order. The list is created before
	 * parsing, so a bad response gives an empty list rather than null. A failure partway through
	 * returns the shops added before the failing entry.
	 */
	public static List<CeoShopInfo> CeoShopListGet(String jsonstring) {
		List<CeoShopInfo> listShopInfo = new ArrayList<CeoShopInfo>();
		JSONObject jsonobject;
		try {
			jsonobject = new JSONObject(jsonstring);

			JSONArray jsonarray = jsonobject.getJSONObject("data").getJSONArray(
					"shop");

			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject nowjson = jsonarray.getJSONObject(i);

				CeoShopInfo shopinfo = new CeoShopInfo();
				shopinfo.setShop_id(nowjson.getString("shop_id"));
				shopinfo.setProject_logo(nowjson.getString("project_logo"));
				shopinfo.setShop_name(nowjson.getString("shop_name"));
				shopinfo.setIncome(nowjson.getString("income"));
				shopinfo.setRanking(nowjson.getString("ranking"));
				shopinfo.setShop_status(nowjson.getString("shop_status"));
				shopinfo.setProject_name(nowjson.getString("project_name"));
				listShopInfo.add(shopinfo);
			}
			return listShopInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return listShopInfo;
	}

	/**
	 * Same pattern as CeoShopListGet but over data.goods, keeping only name, num and price for
	 * each item. On a parse failure it returns the entries read so far.
	 */
	public static List<GoodsInfo> GoodsInfoGet(String jsonstring) {
		List<GoodsInfo> list = new ArrayList<GoodsInfo>();
		JSONObject jsonobject;
		try {
			jsonobject = new JSONObject(jsonstring);

			JSONArray jsonarray = jsonobject.getJSONObject("data").getJSONArray(
					"goods");
			int i = 0;
			while (i < jsonarray.length()) {
				JSONObject nowjson = jsonarray.getJSONObject(i);
				GoodsInfo gi = new GoodsInfo();
				gi.setName(nowjson.getString("name"));
				gi.setNum(nowjson.getString("num"));
				gi.setPrice(nowjson.getString("price"));
				list.add(gi);
				i++;
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Walks data.all and returns one SalesStandingInfo per shop, in the order the server sent
	 * them.
	 */
	public static List<SalesStandingInfo> SalesStandingInfoGet(String jsonstring) {
		List<SalesStandingInfo> list = new ArrayList<SalesStandingInfo>();
		JSONObject jsonobject;
		try {
			jsonobject = new JSONObject(jsonstring);

			JSONArray jsonarray = jsonobject.getJSONObject("data").getJSONArray(
					"all");
			int i = 0;
			while (i < jsonarray.length()) {
				JSONObject nowjson = jsonarray.getJSONObject(i);
				SalesStandingInfo ssi = new SalesStandingInfo();
				// The shop_id value is stored through setCid, so the entity's cid field carries
				// the shop id.
				ssi.setCid(nowjson.getString("shop_id"));
				ssi.setShop_name(nowjson.getString("shop_name"));
				ssi.setRanking(nowjson.getString("ranking"));
				ssi.setSale(nowjson.getString("sale"));
				list.add(ssi);
				i++;
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * The result object exists before parsing starts, so the caller never gets null. If
	 * data.current is missing, every field stays at the entity's default. A failure between the
	 * setters leaves the earlier fields set.
	 */
	public static SalesStandingInfo CurrentSaleGet(String jsonstring) {
		SalesStandingInfo si = new SalesStandingInfo();
		JSONObject jsonObjects;
		try {
			jsonObjects = new JSONObject(jsonstring);

			JSONObject secondObject = jsonObjects.getJSONObject("data");

			JSONObject jsonObject = secondObject.getJSONObject("current");

			si.setCid(jsonObject.getString("shop_id"));
			si.setRanking(jsonObject.getString("ranking"));
			si.setSale(jsonObject.getString("sale"));
			si.setShop_name(jsonObject.getString("shop_name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return si;
	}

	/**
	 * Binds data.list to a list of Forum through Gson. Callers must expect null both for an empty
	 * list and for a broken response.
	 */
	public static List<Forum> getForumInfo(String jsonString) {
		List<Forum> listForum = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject jsonObjectdata = jsonObject.getJSONObject("data");
			String forumList = jsonObjectdata.getString("list");

			// A JSON null under list is read as the text "null". Comparing against it skips Gson
			// and leaves the result null.
			if (!forumList.equals("null")) {
				Gson g = new Gson();
				listForum = g.fromJson(forumList, new TypeToken<List<Forum>>() {
				}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listForum;
	}

	/**
	 * Binds data.top to a list of Top. Unlike getForumInfo there is no check for a null list, and
	 * Gson's own result is returned as is.
	 */
	public static List<Top> getTopInfo(String jsonString) {
		List<Top> listTop = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject jsonObjectdata = jsonObject.getJSONObject("data");
			String forumList = jsonObjectdata.getString("top");

			Gson g = new Gson();
			listTop = g.fromJson(forumList, new TypeToken<List<Top>>() {
			}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return listTop;
	}

	/**
	 * Returns the raw text of data.is_signin without interpreting it, or null if the response or
	 * the field is missing.
	 */
	public static String getis_signin(String jsonString) {
		String is_signin = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject jsonObjectdata = jsonObject.getJSONObject("data");
			is_signin = jsonObjectdata.getString("is_signin");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return is_signin;
	}

	/**
	 * Binds data.list to ForumDetail entries with Gson. Any parse or binding error is caught and
	 * results in null.
	 */
	public static List<ForumDetail> getPostDetail(String jsonString) {
		List<ForumDetail> listPostDetail = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject jsonObjectdata = jsonObject.getJSONObject("data");
			String forumList = jsonObjectdata.getString("list");

			Gson g = new Gson();
			listPostDetail = g.fromJson(forumList,
					new TypeToken<List<ForumDetail>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listPostDetail;
	}

	/**
	 * Always returns a ForumDetailOtherInfo. Replies, digg and is_digg are set only if all three
	 * are present, because the setters run after the three reads.
	 */
	public static ForumDetailOtherInfo getPostDetailOtherInfo(String jsonString) {
		ForumDetailOtherInfo listPostDetailOtherInfo = new ForumDetailOtherInfo();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject jsonObjectdata = jsonObject.getJSONObject("data");

			String replies = jsonObjectdata.getString("replies");
			String digg = jsonObjectdata.getString("digg");
			String is_digg = jsonObjectdata.getString("is_digg");

			listPostDetailOtherInfo.setReplies(replies);
			listPostDetailOtherInfo.setDigg(digg);
			listPostDetailOtherInfo.setIs_digg(is_digg);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return listPostDetailOtherInfo;
	}

	/**
	 * Here data itself is the array, so its text goes straight to Gson as a list of Chanpin.
	 */
	public static List<Chanpin> getChanpinData(String jsonString) {
		List<Chanpin> listChanpin = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String firstObject = jsonObject.getString("data");
			Gson g = new Gson();
			listChanpin = g.fromJson(firstObject,
					new TypeToken<List<Chanpin>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listChanpin;
	}

	/**
	 * Starts from a default Project so that a failure returns an empty object rather than null. On
	 * success the Gson result replaces it.
	 */
	public static Project getProjectData(String jsonString) {
		Project pj = new Project();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String firstObject = jsonObject.getString("data");
			Gson g = new Gson();
			// A TypeToken for a plain class works the same as passing Project.class. It is used
			// here for consistency with the list readers.
			pj = g.fromJson(firstObject, new TypeToken<Project>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pj;
	}

	/**
	 * Packs the reply into a three-slot array: index 0 is status, 1 is message.desc and 2 is
	 * status_code. Slots after the first failing read stay null.
	 */
	public static String[] getapplyceoData(String jsonString) {
		String message[] = new String[3];
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// The message object is fetched before any slot is filled. If it is missing, all three
			// slots are null even when status is present.
			JSONObject jsonObjectdata = jsonObject.getJSONObject("message");
			message[0] = jsonObject.getString("status");
			message[1] = jsonObjectdata.getString("desc");
			message[2] = jsonObject.getString("status_code");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

	/**
	 * Returns null for three cases: an unparsable response, a missing data.list, and a list that
	 * is JSON null. Callers cannot tell these apart from the result.
	 */
	public static List<Stroy> getStroyData(String jsonString) {
		List<Stroy> listStroy = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject jsonObjectdata = jsonObject.getJSONObject("data");
			String Stroydate = jsonObjectdata.getString("list");
			// The text "null" is what a JSON null under list reads as here. The early return keeps
			// it away from Gson.
			if (Stroydate.equals("null")) {
				return null;
			}
			Gson g = new Gson();
			listStroy = g.fromJson(Stroydate, new TypeToken<List<Stroy>>() {
			}.getType());

		} catch (Exception e) {
			e.printStackTrace();
			// This return replaces whatever was assigned before the failure, so a partial result
			// is never returned.
			return null;
		}
		return listStroy;
	}

	/**
	 * Binds data.slide to the slide entries. The return inside try and the one after it give the
	 * same value, which is null if anything failed.
	 */
	public static List<Stroyslide> getStroyslide(String jsonString) {
		List<Stroyslide> listStroyslide = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject jsonObjectdata = jsonObject.getJSONObject("data");
			String Stroyslide = jsonObjectdata.getString("slide");
			Gson g = new Gson();
			listStroyslide = g.fromJson(Stroyslide,
					new TypeToken<List<Stroyslide>>() {
					}.getType());

			return listStroyslide;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listStroyslide;
	}

	/**
	 * Expects data to be the comment array itself, not an object wrapping it. The result is null
	 * on any failure.
	 */
	public static List<StroyComment> getStroyComment(String jsonString) {
		List<StroyComment> listStroyComment = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String stroycommentList = jsonObject.getString("data");
			Gson g = new Gson();
			listStroyComment = g.fromJson(stroycommentList,
					new TypeToken<List<StroyComment>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listStroyComment;
	}

	/**
	 * Binds the data array to History entries. Each entry's fields are filled by Gson from
	 * matching JSON names.
	 */
	public static List<History> getHistoryData(String jsonString) {
		List<History> listHistory = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String firstObject = jsonObject.getString("data");
			Gson g = new Gson();
			listHistory = g.fromJson(firstObject,
					new TypeToken<List<History>>() {
					}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listHistory;
	}

	/**
	 * Like getProjectData, it starts from an empty Personal so that a failed parse still returns
	 * an object, then replaces it with Gson's result from data.
	 */
	public static Personal getPersonalData(String jsonString) {
		Personal listPersonal = new Personal();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String firstObject = jsonObject.getString("data");
			Gson g = new Gson();
			listPersonal = g.fromJson(firstObject,
					new TypeToken<Personal>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listPersonal;
	}

	/**
	 * Hand-maps every element of the data array. All twelve fields, including ids, counts and
	 * is_read, are kept as strings. A missing key in any element stops the loop, and the list
	 * keeps the earlier items.
	 */
	public static List<NewsNoticeInfo> NewsNoticeGet(String jsonstring) {
		List<NewsNoticeInfo> list = new ArrayList<NewsNoticeInfo>();
		JSONObject jsonobject;
		try {
			jsonobject = new JSONObject(jsonstring);

			JSONArray jsonarray = jsonobject.getJSONArray("data");

			for (int i = 0; i < jsonarray.length(); i++) {
				NewsNoticeInfo nti = new NewsNoticeInfo();
				JSONObject nowjson = jsonarray.getJSONObject(i);
				nti.setAdmin_avatar(nowjson.getString("admin_avatar"));
				nti.setMember_id(nowjson.getString("member_id"));
				nti.setNotice_id(nowjson.getString("notice_id"));
				nti.setIs_read(nowjson.getString("is_read"));
				nti.setId(nowjson.getString("id"));
				nti.setTitle(nowjson.getString("title"));
				nti.setBranch(nowjson.getString("branch"));
				nti.setContent(nowjson.getString("content"));
				nti.setAddtime(nowjson.getString("addtime"));
				nti.setStatus(nowjson.getString("status"));
				nti.setUrl(nowjson.getString("url"));
				nti.setViews(nowjson.getString("views"));
				list.add(nti);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Reads title, content and addtime from each element of the data array. A bad response yields
	 * an empty list.
	 */
	public static List<WorkLogInfo> WorkLogGet(String jsonstring) {
		List<WorkLogInfo> list = new ArrayList<WorkLogInfo>();
		JSONObject jsonobject;
		try {
			jsonobject = new JSONObject(jsonstring);

			JSONArray jsonarray = jsonobject.getJSONArray("data");

			for (int i = 0; i < jsonarray.length(); i++) {
				WorkLogInfo wl = new WorkLogInfo();
				JSONObject nowjson = jsonarray.getJSONObject(i);
				wl.setTitle(nowjson.getString("title"));
				wl.setContent(nowjson.getString("content"));
				wl.setAddtime(nowjson.getString("addtime"));
				list.add(wl);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}
	/**
	 * Binds the data array to InterestTag entries with Gson. The result is null on failure.
	 */
	public static List<InterestTag> getIntreestTag(String jsonString) {
		List<InterestTag> listInterestTag = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String firstObject = jsonObject.getString("data");
			Gson g = new Gson();
			listInterestTag = g.fromJson(firstObject, new TypeToken<List<InterestTag>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listInterestTag;
	}
	
	/**
	 * Same shape as getIntreestTag but bound to StroyTag.
	 */
	public static List<StroyTag> getStroyTag(String jsonString) {
		List<StroyTag> listStroyTag = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String firstObject = jsonObject.getString("data");
			Gson g = new Gson();
			listStroyTag = g.fromJson(firstObject, new TypeToken<List<StroyTag>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listStroyTag;
	}
	/**
	 * Reads data.tweets as a list of MaoYou. The result is null when data, tweets or the binding
	 * fails.
	 */
	public static List<MaoYou> getMaoyouInfo(String jsonString) {
		List<MaoYou> listMaoYou = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject jsonObjectdata = jsonObject.getJSONObject("data");

			String stroymaoyouList = jsonObjectdata.getString("tweets");
			Gson g = new Gson();
			listMaoYou = g.fromJson(stroymaoyouList,
					new TypeToken<List<MaoYou>>() {
					}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return listMaoYou;
	}

	// Only reads the "tweets" array; the result is always null.
	public static List<MaoYouComment> getMaoyoucommentInfo(String jsonString) {
		List<MaoYouComment> listMaoYoucomment = null;
		try {

			JSONArray jsonarray = null;
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject jsonObjectdata = jsonObject.getJSONObject("data");

			jsonarray = jsonObjectdata.getJSONArray("tweets");

			Gson g = new Gson();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return listMaoYoucomment;
	}

	/**
	 * Binds data.host to a single Host. A default Host is returned if parsing fails before the
	 * assignment.
	 */
	public static Host getMaoyouHostInfo(String jsonString) {
		Host listHost = new Host();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject jsonObjectdata = jsonObject.getJSONObject("data");

			String Host1 = jsonObjectdata.getString("host");
			Gson g = new Gson();
			listHost = g.fromJson(Host1, new TypeToken<Host>() {
			}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return listHost;
	}

	/**
	 * Binds data.friends to TongXun entries through Gson, unlike parseTongXuns, which maps an
	 * already parsed array by hand.
	 */
	public static List<TongXun> getTongXunInfo(String jsonString) {
		List<TongXun> listTongXun = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject jsonObjectdata = jsonObject.getJSONObject("data");

			String Tong = jsonObjectdata.getString("friends");
			Gson g = new Gson();
			listTongXun = g.fromJson(Tong, new TypeToken<List<TongXun>>() {
			}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listTongXun;
	}

	/**
	 * Maps each element of the data array to a MyAction with seven fields. On failure the list
	 * holds the elements read before the bad one.
	 */
	public static List<MyAction> myActionGet(String jsonstring) {
		List<MyAction> list = new ArrayList<MyAction>();
		JSONObject jsonobject;
		try {
			jsonobject = new JSONObject(jsonstring);

			JSONArray jsonarray = jsonobject.getJSONArray("data");

			for (int i = 0; i < jsonarray.length(); i++) {
				MyAction m = new MyAction();
				JSONObject nowjson = jsonarray.getJSONObject(i);
				m.setId(nowjson.getString("id"));
				m.setAvatar(nowjson.getString("avatar"));
				m.setTitle(nowjson.getString("title"));
				m.setContent(nowjson.getString("content"));
				m.setThumb_one(nowjson.getString("thumb_one"));
				m.setThumb_two(nowjson.getString("thumb_two"));
				// The JSON key is addtime, while the entity setter is setAdd_time.
				m.setAdd_time(nowjson.getString("addtime"));
				list.add(m);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Keeps only log_time and content from each element of the data array.
	 */
	public static List<MyFoot> MyFootGet(String jsonstring) {
		List<MyFoot> list = new ArrayList<MyFoot>();
		JSONObject jsonobject;
		try {
			jsonobject = new JSONObject(jsonstring);

			JSONArray jsonarray = jsonobject.getJSONArray("data");

			for (int i = 0; i < jsonarray.length(); i++) {
				MyFoot mf = new MyFoot();
				JSONObject nowjson = jsonarray.getJSONObject(i);
				// The log_time key goes to setLogo_time. The names differ, so searches by one name
				// will not find the other.
				mf.setLogo_time(nowjson.getString("log_time"));
				mf.setContent(nowjson.getString("content"));
				list.add(mf);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Returns null if data is missing. Otherwise it returns a MyActionDetail filled up to the
	 * first missing field.
	 */
	public static MyActionDetail myActionDetailGet(String jsonstring) {
		MyActionDetail md = null;
		JSONObject jsonObjects;
		try {
			jsonObjects = new JSONObject(jsonstring);

			JSONObject secondObject = jsonObjects.getJSONObject("data");

			md = new MyActionDetail();
			// The JSON key regions is stored through setRegisons.
			md.setRegisons(secondObject.getString("regions"));
			md.setContent(secondObject.getString("content"));
			md.setPeople_num(secondObject.getString("people_num"));
			md.setBegin_time(secondObject.getString("begin_time"));
			md.setEnd_time(secondObject.getString("end_time"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return md;
	}

	/**
	 * Builds a SameAction for each element of the data array. Only two fields are kept per
	 * element.
	 */
	public static List<SameAction> sameActionGet(String jsonstring) {
		List<SameAction> list = new ArrayList<SameAction>();
		JSONObject jsonobject;
		try {
			jsonobject = new JSONObject(jsonstring);

			JSONArray jsonarray = jsonobject.getJSONArray("data");
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject nowjson = jsonarray.getJSONObject(i);
				SameAction sa = new SameAction();
				// The tag_name value is stored as the school, and thumb_one is stored as the
				// picture.
				sa.setSchool(nowjson.getString("tag_name"));
				sa.setPicture(nowjson.getString("thumb_one"));
				list.add(sa);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Reads data.order into a fresh OrderInfo, which is returned even when parsing fails.
	 */
	public static OrderInfo OrdersInfoGet(String jsonstring) {
		OrderInfo oi = new OrderInfo();
		JSONObject jsonObjects;
		try {
			jsonObjects = new JSONObject(jsonstring);

			JSONObject secondObject = jsonObjects.getJSONObject("data");

			JSONObject jsonObject = secondObject.getJSONObject("order");

			oi.setOrder_id(jsonObject.getString("order_id"));
			oi.setOrder_time(jsonObject.getString("order_time"));
			oi.setContact_name(jsonObject.getString("contact_name"));
			oi.setContact_mobile(jsonObject.getString("contact_mobile"));
			oi.setContact_address(jsonObject.getString("contact_address"));
			oi.setDeliver(jsonObject.getString("deliver"));
			// A JSON null delivery time reads as the text "null" and is stored as an empty string,
			// so the screen shows nothing rather than the word null.
			if (jsonObject.getString("deliver_time").equals("null")) {
				oi.setDeliver_time("");
			} else {
				oi.setDeliver_time(jsonObject.getString("deliver_time"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return oi;
	}

	/**
	 * Maps each order in the data array and applies the same null-to-empty rule for deliver_time
	 * as OrdersInfoGet.
	 */
	public static List<OrdersManageInfo> OrdersManageInfoGet(String jsonstring) {
		List<OrdersManageInfo> list = new ArrayList<OrdersManageInfo>();
		JSONObject jsonobject;
		try {
			jsonobject = new JSONObject(jsonstring);

			JSONArray jsonarray = jsonobject.getJSONArray("data");
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject nowjson = jsonarray.getJSONObject(i);
				OrdersManageInfo ordersinfo = new OrdersManageInfo();
				ordersinfo.setOrder_id(nowjson.getString("order_id"));
				ordersinfo.setOrder_time(nowjson.getString("order_time"));
				ordersinfo.setDeliver(nowjson.getString("deliver"));
				// A JSON null reads as "null" here, so the field is set to an empty string. For
				// example, a pending order with "deliver_time":null ends up with deliver_time set
				// to "".
				if (nowjson.getString("deliver_time").equals("null")) {
					ordersinfo.setDeliver_time("");
				} else {
					ordersinfo.setDeliver_time(nowjson
							.getString("deliver_time"));
				}
				ordersinfo.setPay_method(nowjson.getString("pay_method"));
				list.add(ordersinfo);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Reads data.shop like CeoShopListGet but maps each entry to a MyProject with its description,
	 * two thumbnails and add time.
	 */
	public static List<MyProject> myProjectGet(String jsonstring) {
		List<MyProject> list = new ArrayList<MyProject>();
		JSONObject jsonobject;
		try {
			jsonobject = new JSONObject(jsonstring);

			JSONArray jsonarray = jsonobject.getJSONObject("data").getJSONArray(
					"shop");
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject nowjson = jsonarray.getJSONObject(i);
				MyProject mp = new MyProject();
				mp.setShop_id(nowjson.getString("shop_id"));
				mp.setAdmin_avatar(nowjson.getString("admin_avatar"));
				mp.setProject_name(nowjson.getString("project_name"));
				mp.setProject_description(nowjson
						.getString("project_description"));
				mp.setThumb_one(nowjson.getString("thumb_one"));
				mp.setThumb_two(nowjson.getString("thumb_two"));
				mp.setAddtime(nowjson.getString("addtime"));
				list.add(mp);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Binds the data array to Provinces. This method and the cities and schools readers share the
	 * same shape and return null on any failure.
	 */
	public static List<Provinces> getprovincesData(String jsonString) {
		List<Provinces> listProvinces = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String Tong = jsonObject.getString("data");
			Gson g = new Gson();
			listProvinces = g.fromJson(Tong,
					new TypeToken<List<Provinces>>() {
					}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listProvinces;
	}

	/**
	 * Same as getprovincesData but binds the data array to Cities.
	 */
	public static List<Cities> getcitiesData(String jsonString) {
		List<Cities> listCities = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String Tong = jsonObject.getString("data");
			Gson g = new Gson();
			listCities =g.fromJson(Tong, new TypeToken<List<Cities>>() {
			}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listCities;
	}

	/**
	 * Same as getprovincesData but binds the data array to Schools.
	 */
	public static List<Schools> getschoolData(String jsonString) {
		List<Schools> listSchools = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String Tong = jsonObject.getString("data");
			Gson g = new Gson();
			listSchools = g.fromJson(Tong,
					new TypeToken<List<Schools>>() {
					}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listSchools;
	}

	/**
	 * Reads only message.desc. The result is null if message is missing and an empty ResultMessage
	 * if only desc is missing.
	 */
	public static ResultMessage getResultMessage(String jsonstring) {
		ResultMessage rm = null;
		JSONObject jsonObjects;
		try {
			jsonObjects = new JSONObject(jsonstring);
			JSONObject secondObject = jsonObjects.getJSONObject("message");
			rm = new ResultMessage();
			rm.setResultMessage(secondObject.getString("desc"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return rm;
	}

	/**
	 * Builds one TongXun from an already parsed object. The constructor takes nickname before
	 * avatar, which differs from the order of the reads above it.
	 */
	public static TongXun parseTongxun(JSONObject object) throws JSONException {
		String memberId = object.getString("member_id");
		String avatar = object.getString("avatar");
		String peerId = object.getString("peerID");
		String nickName = object.getString("nickname");
		TongXun tongXun = new TongXun(memberId, nickName, avatar, peerId);
		return tongXun;
	}
	
	/**
	 * Maps each element of the array in order through parseTongxun. The first element missing a
	 * key throws JSONException and discards the partial list.
	 */
	public static List<TongXun> parseTongXuns(JSONArray array) throws JSONException {
		List<TongXun> list = new ArrayList<TongXun>();
		for (int i = 0; i < array.length(); i++) {
			TongXun tongXun = parseTongxun(array.getJSONObject(i));
			if (tongXun != null) {
				list.add(tongXun);
			}
		}
		return list;
	}
	/**
	 * Returns data.counts as text, for example "12", or null when the field is missing.
	 */
	public static String getComment_Count(String jsonstring) {
		String  ccrm = null;
		JSONObject jsonObjects;
		try {
			jsonObjects = new JSONObject(jsonstring);
			JSONObject secondObject = jsonObjects.getJSONObject("data");
			ccrm = secondObject.getString("counts");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ccrm;
	}
	
	/**
	 * Binds the data array to Friend entries with Gson. The result is null on any failure.
	 */
	public static List<Friend> getFriendData(String jsonString) {
		List<Friend> listFriend = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String Tong = jsonObject.getString("data");
			Gson g = new Gson();
			listFriend = g.fromJson(Tong,new TypeToken<List<Friend>>() {}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listFriend;
	}
	/**
	 * Returns three slots holding member_id, peerID and is_friend, in that order.
	 */
	public static String[] getFindFriendData(String jsonString) {
		String[] friendmessage=new String[3];
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject Tong = jsonObject.getJSONObject("data");
			
			String mid=Tong.getString("member_id");
			String Pid=Tong.getString("peerID");
			String is_friend=Tong.getString("is_friend");
			// The slots are filled only after all three reads succeed, so a missing field leaves
			// every slot null rather than part of the array.
			friendmessage[0]=mid;
			friendmessage[1]=Pid;
			friendmessage[2]=is_friend;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return friendmessage;
	}
}
