/*
 * Turns JSON response text from the server into the app's entity objects and lists, with no state
 * of its own since every method is static and the class has no fields. Methods that take a whole
 * response string open the root object, usually step into its "data" member, and catch failures
 * themselves, printing the stack trace and handing back null, an empty list or a partly filled
 * object. Methods that take a JSONObject or JSONArray throw JSONException to their caller instead.
 * The array helpers loop over their input and call the matching single-object parser for each
 * element, while many list methods pass the JSON text under "data" to Gson with a TypeToken.
 */
package com.pelletia.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelletia.entity.Article;
import com.pelletia.entity.City;
import com.pelletia.entity.DetailInfo;
import com.pelletia.entity.Forum;
import com.pelletia.entity.ForumComment;
import com.pelletia.entity.ForumDetail;
import com.pelletia.entity.ForumDigg;
import com.pelletia.entity.HuoDong;
import com.pelletia.entity.IndexAction;
import com.pelletia.entity.IndexInterest;
import com.pelletia.entity.Interest;
import com.pelletia.entity.InterestProfiles;
import com.pelletia.entity.InterestQAQ;
import com.pelletia.entity.Kefu;
import com.pelletia.entity.MyException;
import com.pelletia.entity.MyMaoChao;
import com.pelletia.entity.MyTeam;
import com.pelletia.entity.MyTeamOut;
import com.pelletia.entity.OrderSendCheck;
import com.pelletia.entity.Province;
import com.pelletia.entity.SearchFriends;
import com.pelletia.entity.SearchTeam;
import com.pelletia.entity.SendingChildOrder;
import com.pelletia.entity.SendingGroupOrder;
import com.pelletia.entity.TeamInvitation;
import com.pelletia.entity.TongXun;
import com.pelletia.entity.TuiJianMaoYou;
import com.pelletia.entity.University;
import com.pelletia.entity.User;
import com.pelletia.entity.UserInfo;
import com.pelletia.entity.XingDongTai;
import com.pelletia.entity.ZhaoMuXiangQing;
import com.pelletia.entity.myGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTools {

    /**
     * 解析首页  Interest 的json
     */
    public static IndexInterest getIndexInterest(String jsonString) {
        // The object is created as the first step inside the try, so this method never returns
        // null; if a key is missing, the setters already called keep their values and the rest
        // stay unset.
        IndexInterest ii = null;
        try {
            ii = new IndexInterest();
            // 指向根节点
            JSONObject rootObject = new JSONObject(jsonString);
            // 指向二节点
            JSONObject firstObject = rootObject.getJSONObject("data");
            // 指向 TOP
            JSONObject top = firstObject.getJSONObject("TOP");

            // getString throws JSONException when a key is absent, which jumps straight to the
            // catch and skips every later block; the TOP, L1 to L3 and R1 to R3 blocks are read in
            // that order, so a missing L2 leaves L2, L3 and all R fields empty.
            ii.setTopImage(top.getString("image"));
            ii.setTopDesc(top.getString("title"));
            ii.setTopCount(top.getString("count"));
            // project_id and url are the only optional keys here: optString yields an empty string
            // when they are absent instead of ending the parse.
            ii.setTopProject_Id(top.optString("project_id"));
            ii.setTopId(top.getString("id"));
            ii.setTopPosition(top.getString("position"));
            ii.setTopModule(top.getString("module"));
            ii.setTopUrl(top.optString("url"));
            // 指向L1
            JSONObject l1 = firstObject.getJSONObject("L1");
            ii.setL1Image(l1.getString("image"));
            ii.setL1Desc(l1.getString("title"));
            ii.setL1Count(l1.getString("count"));
            // The TOP block has no identificate_type, while each of the six side tiles (L1 to L3,
            // R1 to R3) has one, and the tiles read no url or project_id.
            ii.setL1identificate_type(l1.getString("identificate_type"));
            ii.setL1Id(l1.getString("id"));
            ii.setL1Position(l1.getString("position"));
            ii.setL1Module(l1.getString("module"));
            // 指向L2
            JSONObject l2 = firstObject.getJSONObject("L2");
            ii.setL2identificate_type(l2.getString("identificate_type"));
            ii.setL2Image(l2.getString("image"));
            ii.setL2Desc(l2.getString("title"));
            ii.setL2Count(l2.getString("count"));
            ii.setL2Id(l2.getString("id"));
            ii.setL2Position(l2.getString("position"));
            ii.setL2Module(l2.getString("module"));
            // 指向L3
            JSONObject l3 = firstObject.getJSONObject("L3");
            ii.setL3identificate_type(l3.getString("identificate_type"));
            ii.setL3Image(l3.getString("image"));
            ii.setL3Desc(l3.getString("title"));
            ii.setL3Count(l3.getString("count"));
            ii.setL3Id(l3.getString("id"));
            ii.setL3Position(l3.getString("position"));
            ii.setL3Module(l3.getString("module"));

            // 指向R1
            JSONObject r1 = firstObject.getJSONObject("R1");
            ii.setR1identificate_type(r1.getString("identificate_type"));
            ii.setR1Image(r1.getString("image"));
            ii.setR1Desc(r1.getString("title"));
            ii.setR1Count(r1.getString("count"));
            ii.setR1Id(r1.getString("id"));
            ii.setR1Position(r1.getString("position"));
            ii.setR1Module(r1.getString("module"));
            // 指向R2
            JSONObject r2 = firstObject.getJSONObject("R2");
            ii.setR2identificate_type(r2.getString("identificate_type"));
            ii.setR2Image(r2.getString("image"));
            ii.setR2Desc(r2.getString("title"));
            ii.setR2Count(r2.getString("count"));
            ii.setR2Id(r2.getString("id"));
            ii.setR2Position(r2.getString("position"));
            ii.setR2Module(r2.getString("module"));
            // 指向R3
            JSONObject r3 = firstObject.getJSONObject("R3");
            ii.setR3identificate_type(r3.getString("identificate_type"));
            ii.setR3Image(r3.getString("image"));
            ii.setR3Desc(r3.getString("title"));
            ii.setR3Count(r3.getString("count"));
            ii.setR3Id(r3.getString("id"));
            ii.setR3Position(r3.getString("position"));
            ii.setR3Module(r3.getString("module"));
        } catch (Exception  e) {
            e.printStackTrace();
        }
        // The catch above takes any Exception, so a malformed string or a missing node both end up
        // here with the partial object.
        return ii;
    }

    /**
     * 解析首页  Action 的json
     */
    public static List<IndexAction> getIndexAction(String jsonString) {
        // The list is created before parsing and only JSONException is caught, so on bad input the
        // caller gets an empty list or one holding the items parsed before the first failing
        // element.
        List<IndexAction> list = new ArrayList<IndexAction>();
        try {
            JSONObject rootObject = new JSONObject(jsonString);
            JSONObject secondObject = rootObject.getJSONObject("data");
            JSONArray array = secondObject.getJSONArray("activity");
            for (int i = 0; i < array.length(); i++) {
                JSONObject nowjson = array.getJSONObject(i);
                IndexAction ia = new IndexAction();
                // Each element needs all six keys; "description" is stored as desc and "star" as
                // count, so a rename on either side must keep this mapping.
                ia.setId(nowjson.getString("id"));
                ia.setProject_id(nowjson.getString("project_id"));
                ia.setTitle(nowjson.getString("title"));
                ia.setDesc(nowjson.getString("description"));
                ia.setCount(nowjson.getString("star"));
                ia.setUrl(nowjson.getString("url"));
                list.add(ia);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 解析单个City
     *
     * @param obj
     * @return
     * @throws JSONException
     */
    public static City parseCity(JSONObject obj) throws JSONException {
        // Both keys are required; a missing id or name throws to the caller and aborts the whole
        // parseCitys loop.
        String id = obj.getString("id");
        String name = obj.getString("name");
        City city = new City(id, name);
        return city;
    }

    /**
     * 解析多个城市City
     *
     * @param array
     * @return
     * @throws JSONException
     */
    public static List<City> parseCitys(JSONArray array)
            throws JSONException {
        // Cities keep the array order; an empty array gives an empty list rather than null.
        List<City> cities = new ArrayList<City>();

        for (int i = 0; i < array.length(); i++) {
            City city = parseCity(array.getJSONObject(i));
            cities.add(city);
        }
        return cities;
    }

    /**
     * 解析单个Provinces
     *
     * @param obj
     * @return
     * @throws JSONException
     */
    public static Province parseProvince(JSONObject obj)
            throws JSONException {
        // Every province must carry a "cities" array; getJSONArray throws if it is missing or not
        // an array.
        String id = obj.getString("id");
        String name = obj.getString("name");
        JSONArray array = obj.getJSONArray("cities");
        List<City> cities = parseCitys(array);
        List<City> temp = new ArrayList<City>();
        // A synthetic "全部" city with id "0" is put first only when the province has more than one
        // real city: 3 cities give a list of 4 starting with "全部", 1 city gives just that city,
        // and 0 cities give an empty list.
        if (cities.size() > 1) {
            temp.add(new City("0", "全部"));
        }
        temp.addAll(cities);
        Province province = new Province(id, name, temp);
        return province;
    }
    /**
     * 解析单个Provinces---  招募解析省份 不需要全省
     */
    public static Province parseProvince2(JSONObject obj)
            throws JSONException {
        // Same reading as parseProvince, but the city list is copied as is with no "全部" entry, so
        // index 0 is always the first real city.
        String id = obj.getString("id");
        String name = obj.getString("name");
        JSONArray array = obj.getJSONArray("cities");
        List<City> cities = parseCitys(array);
        List<City> temp = new ArrayList<City>();
        temp.addAll(cities);
        Province province = new Province(id, name, temp);
        return province;
    }
    /**
     * 解析多个省份Provinces
     *
     * @throws JSONException
     */
    public static List<Province> parseProvinces(JSONArray array)
            throws JSONException {
        // The result always starts with a synthetic "全国" province, id "0", whose only city is a
        // "全国" city with id "0"; an input array of 2 provinces yields 3 entries, and an empty
        // array still yields 1.
        List<Province> provinces = new ArrayList<Province>();
        List<City> cities = new ArrayList<City>();
        City city = new City("0","全国");
        cities.add(city);
        provinces.add(new Province("0", "全国", cities));
        for (int i = 0; i < array.length(); i++) {
            // Each real province goes through parseProvince, so its city list also gets the
            // leading "全部" entry when it has more than one city.
            Province province = parseProvince(array.getJSONObject(i));
            provinces.add(province);
        }
        return provinces;
    }
    /**
     * 解析多个省份Provinces--- 招募解析省份
     *
     * @throws JSONException
     */
    public static List<Province> parseProvinces2(JSONArray array)
            throws JSONException {
        // Unlike parseProvinces there is no leading "全国" entry: the output has exactly one
        // province per array element, in order.
        List<Province> provinces = new ArrayList<Province>();
        for (int i = 0; i < array.length(); i++) {
            Province province = parseProvince2(array.getJSONObject(i));
            provinces.add(province);
        }
        return provinces;
    }



    /**
     * 解析 Interest 的json 多个同一种类 招募 创业 货拉拉
     */
    public static Interest parseInterest(JSONObject object)
            throws JSONException {
        String id = object.getString("id");
        String title = object.getString("title");
        String thumb = object.getString("thumb");
        // joined_people_number is read with getInt, so it must be a number or numeric string; any
        // other value throws and aborts the whole parseInterests loop.
        int number = object.getInt("joined_people_number");
        String description = object.getString("description");
        String identificate_type = object.getString("identificate_type");
        // The constructor takes the fields in the order id, title, thumb, number, description,
        // identificate_type.
        return new Interest(id, title, thumb, number, description,identificate_type);
    }

    /**
     * 1.解析 多个Interest 的studentinterest
     */
    public static List<Interest> parseInterests(JSONArray array)
            throws JSONException {
        // An empty array gives an empty list; any failing element throws to the caller, and no
        // partial list is returned.
        List<Interest> interests = new ArrayList<Interest>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Interest interest = parseInterest(object);
            interests.add(interest);
        }
        return interests;
    }

    /**
     * 2.解析InterestProfiles
     */
    public static InterestProfiles getInterestProfiles(String jsonString) {
        InterestProfiles ip = null;
        try {
            // Created before parsing, so the caller gets a non-null object even when the JSON is
            // invalid, filled only up to the first missing key.
            ip = new InterestProfiles();
            // 指向根节点
            JSONObject rootObject = new JSONObject(jsonString);
            // 指向二节点
            JSONObject firstObject = rootObject.getJSONObject("data");

            ip.setId(firstObject.getString("id"));
            ip.setTitle(firstObject.getString("title"));
            ip.setThumb(firstObject.getString("thumb"));
            ip.setBegin_time(firstObject.getString("begin_time"));
            ip.setEnd_time(firstObject.getString("end_time"));
            ip.setPeople_number(firstObject.getString("people_number"));
            ip.setJoined_people_number(firstObject
                    .getString("joined_people_number"));
            ip.setRegions(firstObject.getString("regions"));
            ip.setDescription(firstObject.getString("description"));
            ip.setContent(firstObject.getString("content"));
            ip.setImages_content(firstObject.getString("images_content"));
            ip.setShare_url(firstObject.getString("share_url"));
            ip.setIs_joined(firstObject.getString("is_joined"));
            ip
                    .setUniversity_joined_people_number(firstObject
                            .getString("university_joined_people_number"));
            // 二节点分支
            JSONObject statusObject = firstObject
                    .getJSONObject("joined_status");
            ip.setJoined_status_status(statusObject.getString("status"));
            ip.setJoined_status_text(statusObject.getString("text"));

            // The "message" node sits beside "data" at the root; it is read before is_favorite,
            // identificate_type and in_area, so a response without "message" leaves those three
            // unset even when they exist under data.
            JSONObject secondObject = rootObject.getJSONObject("message");
            ip.setError(secondObject.getString("error"));
            ip.setDesc(secondObject.getString("desc"));
            ip.setIs_favorite(firstObject.getString("is_favorite"));
            // The server key identificate_type is stored through setFlag_identify.
            ip.setFlag_identify(firstObject.getString("identificate_type"));
            ip.setIn_area(firstObject.getString("in_area"));

        } catch (Exception  e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * 3.解析Qaq
     */
    public static List<InterestQAQ> getInterestQaq(String jsonString) {
        List<InterestQAQ> listQAQ = null;
        try {
            // 指向根节点
            JSONObject rootObject = new JSONObject(jsonString);
            // 指向二节点
            String firstObject = rootObject.getString("data");
            // Gson解析
            Gson g = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // InterestQAQ objects rather than untyped maps; any failure leaves listQAQ null.
            listQAQ = g.fromJson(firstObject,
                    new TypeToken<List<InterestQAQ>>() {
                    }.getType());
        } catch (Exception  e) {
            e.printStackTrace();
        }
        return listQAQ;
    }


    /**
     * 4.解析招募的详情
     */
    public static List<ZhaoMuXiangQing> getZhaoMuInfo(String jsonString) {
        // Returns null, not an empty list, when the root cannot be parsed, "data" is missing, or
        // Gson fails.
        List<ZhaoMuXiangQing> list = null;
        try {
            // 指向根节点
            JSONObject rootObject = new JSONObject(jsonString);
            // 指向二节点
            String first = rootObject.getString("data");
            // Gson解析
            Gson g = new Gson();
            list = g.fromJson(first,
                    new TypeToken<List<ZhaoMuXiangQing>>() {}.getType());
        } catch (Exception  e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 5.解析货拉拉
     */
    public static List<HuoDong> getHuodongInfo(String jsonString) {
        // Same envelope handling as getInterestQaq: the JSON text under "data" is handed to Gson
        // as a list of HuoDong, and any failure gives null.
        List<HuoDong> listHuoDong = null;
        try {
            // 指向根节点
            JSONObject rootObject = new JSONObject(jsonString);
            // 指向二节点
            String firstObject = rootObject.getString("data");
            // Gson解析
            Gson g = new Gson();
            listHuoDong = g.fromJson(firstObject,
                    new TypeToken<List<HuoDong>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listHuoDong;
    }

    /**
     * 6.解析猫社区
     */
    public static List<Forum> getForumInfo(String jsonString) {
        // Callers must handle null, which comes back for any parse failure.
        List<Forum> listForum = null;
        try {
            // 指向根节点
            JSONObject rootObject = new JSONObject(jsonString);
            // 指向二节点
            String firstObject = rootObject.getString("data");
            // Gson解析
            Gson g = new Gson();
            listForum = g.fromJson(firstObject,
                    new TypeToken<List<Forum>>() {}.getType());
        } catch (Exception  e) {
            e.printStackTrace();
        }
        return listForum;
    }
    /**
     * 7.解析猫友推荐
     */
    public static List<TuiJianMaoYou> getTuijianInfo(String jsonString) {
        List<TuiJianMaoYou> list = null;
        try {
            // 指向根节点
            JSONObject rootObject = new JSONObject(jsonString);
            // The "data" value must be a JSON array for Gson to build the list; an object there
            // makes Gson throw and the method return null.
            String first = rootObject.getString("data");
            Gson g = new Gson();
            list = g.fromJson(first, new TypeToken<List<TuiJianMaoYou>>() {}.getType());
        } catch (Exception  e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * 8.加好友包含所有分组的用户昵称与头像
     */
    public static List<SearchFriends> getSearchFriends(String jsonString) {
        List<SearchFriends> list = null;
        try {
            // 指向根节点
            JSONObject rootObject = new JSONObject(jsonString);
            String first = rootObject.getString("data");
            // getString either returns a string or throws, so this branch is taken whenever "data"
            // exists; a missing key goes to the catch and the method returns null.
            if (first != null) {
                Gson g = new Gson();
                list = g.fromJson(first,new TypeToken<List<SearchFriends>>() {}.getType());
            }
        } catch (Exception  e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * 9.解析mem_list.json
    */
    public static List<User> getUserFriendsInfo(String jsonString) {
        // Hand-built rather than Gson because the server key "initial" maps to setSortLetters and
        // "username" to setUserName; only JSONException is caught, so a failure returns the users
        // parsed so far.
        List<User> list = new ArrayList<User>();
        try {
            // 指向根节点
            JSONObject rootObject = new JSONObject(jsonString);
            // 指向二节点
            JSONArray array = rootObject.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject nowjson = array.getJSONObject(i);
                User user = new User();
                user.setAvatar(nowjson.getString("avatar"));
                user.setUserName(nowjson.getString("username"));
                // The initial field feeds the sort letter, so entries missing it stop the parse at
                // that element.
                user.setSortLetters(nowjson.getString("initial"));
                user.setMember_id(nowjson.getString("member_id"));
                user.setPeerid(nowjson.getString("peerid"));
                user.setNickname(nowjson.getString("nickname"));
                list.add(user);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 9.解析new_mem_list.json
     */
    public static List<User> getNewFriendsInfo(String jsonString) {
        // Same as getUserFriendsInfo plus two required keys, gender and university_name; any
        // element lacking either ends the loop and the list holds only the earlier users.
        List<User> list = new ArrayList<User>();
        try {
            JSONObject rootObject = new JSONObject(jsonString);
            JSONArray array = rootObject.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject nowjson = array.getJSONObject(i);
                User user = new User();
                user.setAvatar(nowjson.getString("avatar"));
                user.setUserName(nowjson.getString("username"));
                user.setSortLetters(nowjson.getString("initial"));
                user.setMember_id(nowjson.getString("member_id"));
                user.setPeerid(nowjson.getString("peerid"));
                user.setNickname(nowjson.getString("nickname"));
                user.setGender(nowjson.getString("gender"));
                user.setUniversity_name(nowjson.getString("university_name"));
                list.add(user);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * 10.解析个人资料中的所有信息
     */
    public static UserInfo getProfileInfo(String jsonString) {
        UserInfo ui = null;
        try {
            // Created first so the method returns a partly filled UserInfo instead of null when a
            // key is missing.
            ui = new UserInfo();
            // 指向根节点
            JSONObject rootObject = new JSONObject(jsonString);
            // 指向二节点
            JSONObject rootObject2 = rootObject.getJSONObject("data");
            // 填入数据
            ui.setId(rootObject2.getString("id"));
            ui.setPeerid(rootObject2.getString("peerid"));
            ui.setUsername(rootObject2.getString("username"));
            ui.setMobile(rootObject2.getString("mobile"));
            ui.setInitial(rootObject2.getString("initial"));
            ui.setAvatar(rootObject2.getString("avatar"));
            ui.setIs_ceo(rootObject2.getString("is_ceo"));
            ui.setIs_allow_edit(rootObject2.getString("is_allow_edit"));
            ui.setGender(rootObject2.getString("gender"));
            ui.setProvince(rootObject2.getString("province"));
            ui.setCity(rootObject2.getString("city"));
            ui.setUniversity(rootObject2.getString("university"));
            ui.setAddress(rootObject2.getString("address"));
            ui.setBirthday(rootObject2.getString("birthday"));
            ui.setUniversity_begin_date(rootObject2
                    .getString("university_begin_date"));
            ui.setTweet_background(rootObject2.getString("tweet_background"));
            ui.setCoin(rootObject2.getString("coin"));
            ui.setNickname(rootObject2.getString("nickname"));
            // The server's *_name keys go to the *_text setters, while province, city and
            // university keep the raw values.
            ui.setProvince_text(rootObject2.getString("province_name"));
            ui.setCity_text(rootObject2.getString("city_name"));
            ui.setUniversity_text(rootObject2.getString("university_name"));
            ui.setCoin_preceded_text(rootObject2.getString("coin_preceded_text"));

            // 指向数组
            JSONArray array = rootObject2.getJSONArray("joined_projects");
            // project_id and title are parallel arrays of the same length: index i of both comes
            // from element i of joined_projects, e.g. two projects give two-slot arrays whose slot
            // 1 pairs the second project's id and title.
            String[] project_id = new String[array.length()];
            String[] title = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject nowjson = array.getJSONObject(i);
                title[i] = nowjson.getString("title");
                project_id[i] = nowjson.getString("project_id");
            }
            // 填入数据
            ui.setProject_id(project_id);
            ui.setTitle(title);
            // is_friend is read after the array, so a response without joined_projects leaves
            // is_linked unset.
            ui.setIs_linked(rootObject2.getString("is_friend"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ui;
    }

    /**
     * find_friend获取member_id和peerid,与是否是好友
     */
    public static String[] getFindFriendData(String jsonString) {
        // Slots: 0 is the top-level "id", 1 is "peerid", 2 is friend.status; no "data" node is
        // read.
        String[] friendmessage = new String[3];
        try {
            // 指向根节点
            JSONObject Tong = new JSONObject(jsonString);

            String mid = Tong.getString("id");
            String Pid = Tong.getString("peerid");
            String is_friend = Tong.getJSONObject("friend").getString("status");

            // The slots are filled only after all three reads succeed, so any missing key leaves
            // every slot null rather than a mix.
            friendmessage[0] = mid;
            friendmessage[1] = Pid;
            friendmessage[2] = is_friend;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return friendmessage;
    }

    /**
     * Reads from obj's "data" node; the constructor order is id, nickname, avatar, peerid, which
     * differs from the read order above.
     */
    public static TongXun parseTongXun(JSONObject obj) throws JSONException {
        JSONObject firstjson = obj.getJSONObject("data");
        String peerId = firstjson.getString("peerid");
        String nickName = firstjson.getString("nickname");
        String avatar = firstjson.getString("avatar");
        String id = firstjson.getString("id");
        TongXun tongXun = new TongXun(id, nickName, avatar, peerId);
        return tongXun;
    }

    /**
     * 获取后台数据 相关信息 状态 信息 状态2
     */
    public static String[] getdescData(String jsonString) {
        // Slots: 0 is root "status", 1 is message.desc, 2 is root "status_code".
        String[] message = new String[3];

        try {
            JSONObject rootObject = new JSONObject(jsonString);
            // Fetched first, so a response without "message" leaves all three slots null; a
            // response missing only status_code fills slots 0 and 1 and leaves slot 2 null.
            JSONObject firstObject = rootObject.getJSONObject("message");
            message[0] = rootObject.getString("status");
            message[1] = firstObject.getString("desc");
            message[2] = rootObject.getString("status_code");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 11.动态
     */
    public static List<XingDongTai> getXingDongtaiInfo(String jsonString) {
        List<XingDongTai> listXingDongTai = null;
        try {
            // 指向根节点
            JSONObject rootObject = new JSONObject(jsonString);
            // 指向二节点
            String firstObject = rootObject.getString("data");
            // Gson解析
            Gson g = new Gson();
            listXingDongTai = g.fromJson(firstObject,new TypeToken<List<XingDongTai>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listXingDongTai;
    }

    /**
     * 12.新的大学列表
     */
    public static List<University> getUniversitysInfo(String jsonString) {
        List<University> listUniversity = null;
        try {
            // Gson解析
            Gson g = new Gson();
            // Parses the whole input as a JSON array with no "data" envelope, so callers must pass
            // the bare list text.
            listUniversity = g.fromJson(jsonString,new TypeToken<List<University>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listUniversity;
    }
    /**
     * 13.猫友超的json
     */
    public static MyMaoChao getMymaochaoInfo(String jsonString) {
        MyMaoChao mymaochao = null;
        try {
            // Non-null on return; filled in the order member, then the nine modules redpacket,
            // order, career, achievement, account, team, footprint, apply, forum, favorite,
            // stopping at the first missing node or key.
            mymaochao = new MyMaoChao();
            //指向根节点
            JSONObject rootObject=new JSONObject(jsonString);
            //指向第二个节点
            JSONObject firstObject=rootObject.getJSONObject("data");

            //指向member节点
            JSONObject secondObject = firstObject.getJSONObject("member");
            mymaochao.setUsername(secondObject.getString("username"));
            mymaochao.setCoin(secondObject.getString("coin"));
            mymaochao.setCoin_preceded_text(secondObject.getString("coin_preceded_text"));
            // All member fields are required; a missing avatar leaves every module field unset.
            mymaochao.setAvatar(secondObject.getString("avatar"));

            //指向modules节点
            JSONObject thirdObject=firstObject.getJSONObject("modules");
            //指向子节点（子子节点）
            JSONObject redpacketObject=thirdObject.getJSONObject("redpacket");
            mymaochao.setRedpacketisHide(redpacketObject.getString("isHide"));
            mymaochao.setRedpackettitle(redpacketObject.getString("title"));
            mymaochao.setRedpacketurl(redpacketObject.getString("url"));

            JSONObject orderObject=thirdObject.getJSONObject("order");
            mymaochao.setOrderisHide(orderObject.getString("isHide"));
            mymaochao.setOrdertitle(orderObject.getString("title"));
            mymaochao.setOrderurl(orderObject.getString("url"));

            // The "career" module is stored in the enterprise* fields.
            JSONObject enterpriseObject=thirdObject.getJSONObject("career");
            mymaochao.setEnterpriseisHide(enterpriseObject.getString("isHide"));
            mymaochao.setEnterprisetitle(enterpriseObject.getString("title"));
            mymaochao.setEnterpriseurl(enterpriseObject.getString("url"));

            JSONObject achievementObject=thirdObject.getJSONObject("achievement");
            mymaochao.setAchievementisHide(achievementObject.getString("isHide"));
            mymaochao.setAchievementtitle(achievementObject.getString("title"));
            mymaochao.setAchievementurl(achievementObject.getString("url"));

            JSONObject accountObject=thirdObject.getJSONObject("account");
            mymaochao.setAccountisHide(accountObject.getString("isHide"));
            mymaochao.setAccounttitle(accountObject.getString("title"));
            mymaochao.setAccounturl(accountObject.getString("url"));

            JSONObject teamObject=thirdObject.getJSONObject("team");
            mymaochao.setTeamisHide(teamObject.getString("isHide"));
            mymaochao.setTeamtitle(teamObject.getString("title"));
            mymaochao.setTeamurl(teamObject.getString("url"));

            JSONObject footprintObject=thirdObject.getJSONObject("footprint");
            mymaochao.setFootprintisHide(footprintObject.getString("isHide"));
            mymaochao.setFootprinttitle(footprintObject.getString("title"));
            mymaochao.setFootprinturl(footprintObject.getString("url"));

            JSONObject applyObject=thirdObject.getJSONObject("apply");
            mymaochao.setApplyisHide(applyObject.getString("isHide"));
            mymaochao.setApplytitle(applyObject.getString("title"));
            mymaochao.setApplyurl(applyObject.getString("url"));

            JSONObject forumObject=thirdObject.getJSONObject("forum");
            mymaochao.setForumisHide(forumObject.getString("isHide"));
            mymaochao.setForumtitle(forumObject.getString("title"));
            mymaochao.setForumurl(forumObject.getString("url"));

            JSONObject favoriteObject=thirdObject.getJSONObject("favorite");
            mymaochao.setFavoriteisHide(favoriteObject.getString("isHide"));
            mymaochao.setFavoritetitle(favoriteObject.getString("title"));
            mymaochao.setFavoriteurl(favoriteObject.getString("url"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mymaochao;
    }
    /**
     *15.猫社区详情
     */
    public static List<ForumDetail> getForumDetailInfo(String jsonString) {
        List<ForumDetail> forumdetail = null;
        try {
            //Gson解析
            Gson g=new Gson();
            // Like getUniversitysInfo, the input is parsed directly as a JSON array with no
            // envelope.
            forumdetail=g.fromJson(jsonString, new TypeToken<List<ForumDetail>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return forumdetail;
    }
    /**
     *16.点赞
     */
    public static List<ForumDigg> getForumDigg(String jsonString) {
        List<ForumDigg> listForumDigg = null;
        try {
            //指向根节点
            JSONObject rootObject=new JSONObject(jsonString);
            //指向第二个节点
            String firstObject=rootObject.getString("data");
            //Gson解析
            Gson g=new Gson();
            // Any parse failure returns null instead of an empty list.
            listForumDigg=g.fromJson(firstObject, new TypeToken<List<ForumDigg>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listForumDigg;
    }
    /**
     *17.评论
     */
    public static List<ForumComment> getForumComment(String jsonString) {
        List<ForumComment> listForumComment = null;
        try {
            //指向根节点
            JSONObject rootObject=new JSONObject(jsonString);
            //指向第二个节点
            String firstObject=rootObject.getString("data");
            //Gson解析
            Gson g=new Gson();
            // The "data" value must be an array of comments for Gson; any other shape returns
            // null.
            listForumComment=g.fromJson(firstObject, new TypeToken<List<ForumComment>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listForumComment;
    }
    /**
     *18.猫聊获取创建的组
     */
    public static List<MyTeam> getlistMyTeam(String jsonString) {
        List<MyTeam> MyTeam = null;
        try {
            //指向根节点
            JSONObject rootObject=new JSONObject(jsonString);
            //指向第二个节点
            String secondObject=rootObject.getJSONObject("data").getString("list");
            //Gson解析
            Gson g=new Gson();
            MyTeam=g.fromJson(secondObject, new TypeToken<List<MyTeam>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MyTeam;
    }

    /**
     *19.猫聊获取未创建的组
     */
    public static List<MyTeamOut> getlistMyTeamOut(String jsonString) {
        List<MyTeamOut> MyTeamOut = null;
        try {
            //指向根节点
            JSONObject rootObject=new JSONObject(jsonString);
            //指向第二个节点
            String firstObject=rootObject.getString("data");
            //Gson解析
            Gson g=new Gson();
            // Reads the list straight from "data", unlike getlistMyTeam which reads data.list.
            MyTeamOut=g.fromJson(firstObject, new TypeToken<List<MyTeamOut>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MyTeamOut;
    }
    /**
     *20.创建猫聊获取teamid
     */
    public static String getTeamId(String jsonString) {
        String teamid = null;
        try {
            //指向根节点
            JSONObject rootObject=new JSONObject(jsonString);
            //指向第二个节点
            JSONObject secondObject=rootObject.getJSONObject("data");

            // Null when the root, "data" or "team_id" is missing.
            teamid=secondObject.getString("team_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return teamid;
    }
    /**
     *21.获取is_team_leader
     */
    public static String getIsTeamLeader(String jsonString) {
        String is_team_leader = null;
        try {

            //指向根节点
            JSONObject rootObject=new JSONObject(jsonString);
            //指向第二个节点
            JSONObject secondObject=rootObject.getJSONObject("data");

            // The value is returned as the raw string from the server, or null on any failure.
            is_team_leader=secondObject.getString("is_team_leader");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is_team_leader;
    }
    /**
     *22.search_team
     */
    public static List<SearchTeam> getSearchTeam(String jsonString) {
        List<SearchTeam> SearchTeam = null;
        try {
            //指向根节点
            JSONObject rootObject=new JSONObject(jsonString);
            //指向第二个节点
            String firstObject=rootObject.getString("data");
            //Gson解析
            Gson g=new Gson();
            // Returns null on failure, so callers must handle null.
            SearchTeam=g.fromJson(firstObject, new TypeToken<List<SearchTeam>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SearchTeam;
    }
    /**
     * 解析carePerson.json(关注用户)
     */
    public static Kefu parseKefu(JSONObject obj) {
        Kefu kefu = null;
        try {
        	// Catches its own JSONException and returns null, so a bad element does not stop
        	// parseKefus but puts a null entry in its list.
        	String memberId = obj.getString("member_id");
            String peerId = obj.getString("peerid");
            String title = obj.getString("title");
            // The first constructor argument is always null here; the others are title, peerid,
            // member_id in that order.
            kefu = new Kefu(null, title, peerId, memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return kefu;
    }

    /**
     * 解析carePerson.json(关注用户)
     */
    public static List<Kefu> parseKefus(JSONArray array) throws JSONException {
        // The list may contain null entries for elements missing member_id, peerid or title,
        // because parseKefu swallows those failures.
        List<Kefu> kefus = new ArrayList<Kefu>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Kefu kefu = parseKefu(object);
            kefus.add(kefu);
        }
        return kefus;
    }

    /**
     * 解析carePerson.json(关注俱乐部和话题圈的组)
     */
    public static List<myGroup> parseGroup(JSONArray array) throws JSONException {
        // Calls the JSONObject overload for each element; any missing key throws and no partial
        // list is returned.
        List<myGroup> groups = new ArrayList<myGroup>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            myGroup group = parseGroup(object);
            groups.add(group);
        }
        return groups;
    }

    /**
     * 解析 mygroup的json
     *
     * @param obj
     * @return
     * @throws JSONException
     */
    public static myGroup parseGroup(JSONObject obj)
            throws JSONException {
        // All five keys are required and throw when absent.
        String projectId = obj.getString("project_id");// 俱乐部或是话题圈id
        String convid = obj.getString("convid");// 组id

        String conv_avatar = obj.getString("conv_avatar");
        String conv_name = obj.getString("conv_name");
        String identificate_type = obj.getString("identificate_type");

        // Constructor order: project id, convid, avatar, name, identificate_type.
        return new myGroup(projectId, convid, conv_avatar, conv_name,identificate_type);
    }

    /**
     * 解析carePerson.json(资讯)
     */
    public static List<Article> parseArticles(JSONArray array)
            throws JSONException {
        // Each element goes through parseArticle; the first failing element aborts the loop by
        // throwing.
        List<Article> articles = new ArrayList<Article>();
        for (int i = 0; i < array.length(); i++) {
            Article article = parseArticle(array.getJSONObject(i));
            articles.add(article);
        }
        return articles;
    }

    /**
     * 解析单个article
     *
     * @param object
     * @return
     * @throws JSONException
     */
    public static Article parseArticle(JSONObject object)
            throws JSONException {
        String id = object.getString("id");
        String title = object.getString("title");
        String thumb = object.getString("thumb");
        String url = object.getString("url");
        String addtime = object.getString("addtime");

        // The constructor takes addtime before url, the reverse of the read order, and null as its
        // last argument.
        return new Article(id, title, thumb, addtime, url, null);
    }
    /**
     * 解析SendingOrders (通过)
     */
    public static List<SendingGroupOrder> getSendingOrder(String jsonString) {
        List<SendingGroupOrder> listGroupOrder = null;
        try {
            JSONObject rootObject = new JSONObject(jsonString);
            // "data" must hold an array of group orders for Gson; otherwise the method returns
            // null.
            String firstObject = rootObject.getString("data");
            Gson g = new Gson();
            listGroupOrder = g.fromJson(firstObject,
                    new TypeToken<List<SendingGroupOrder>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listGroupOrder;
    }

    /**
     * 解析SenOrdersing detail (通过id返回非数据库)
     */
    public static OrderSendCheck getOrderDetail(String jsonString) {
        OrderSendCheck ordersendcheck = null;
        try {

            // Created before parsing, so a failure returns an OrderSendCheck filled only up to the
            // first missing key.
            ordersendcheck = new OrderSendCheck();
            // 指向根节点
            JSONObject rootObject = new JSONObject(jsonString);
            // 指向二节点
            JSONObject firstObject = rootObject.getJSONObject("data");

            ordersendcheck.setOrderid(firstObject.getString("orderid"));
            ordersendcheck.setPrice(firstObject.getString("price"));
            ordersendcheck.setReceiver_name(firstObject.getString("receiver_name"));
            ordersendcheck.setReceiver_tel(firstObject.getString("receiver_tel"));
            ordersendcheck.setReceiver_address(firstObject.getString("receiver_address"));
            ordersendcheck.setPay_method(firstObject.getString("pay_method"));
            ordersendcheck.setSend_status(firstObject.getString("send_status"));
            ordersendcheck.setAddtime(firstObject.getString("addtime"));
            // Both the raw send_status and pay_method codes and their *_text forms are required.
            ordersendcheck.setSend_status_text(firstObject.getString("send_status_text"));
            ordersendcheck.setPay_method_text(firstObject.getString("pay_method_text"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ordersendcheck;
    }
    /**
     * 解析 多个 SenOrdersing detail child order (详细的数据)
     */
    public static List<SendingChildOrder> getChildOrderDetail(String jsonString) {
        List<SendingChildOrder> listSendingChildOrder = null;
        try {
            // 指向根节点
            JSONObject rootObject = new JSONObject(jsonString);
            // 指向二节点
            JSONObject secondObject = rootObject.getJSONObject("data");
            // Child orders sit under data.items, so the "data" object must exist even when only
            // the items are needed.
            String firstObject = secondObject.getString("items");

            Gson g = new Gson();
            listSendingChildOrder = g.fromJson(firstObject,
                    new TypeToken<List<SendingChildOrder>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listSendingChildOrder;
    }
    /**
     * 解析SendingOrders (异常)
     */

    public static MyException getException(String jsonString) {
        MyException myexception = null;
        try {
            // Non-null on return; has_exception is set before exception, so only the second can be
            // left unset by a missing key.
            myexception = new MyException();
            // 指向根节点
            JSONObject rootObject = new JSONObject(jsonString);
            // 指向二节点
            JSONObject firstObject = rootObject.getJSONObject("data");

            myexception.setHas_exception(firstObject.getString("has_exception"));
            myexception.setException(firstObject.getString("exception"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return myexception;
    }
    /**
     * 解析组邀请
     */
    public static List<TeamInvitation> getTeamInvitation(String jsonString) {
        List<TeamInvitation> list = null;
        try {
            //指向根节点
            JSONObject root = new JSONObject(jsonString);
            // getJSONObject throws rather than returning null, so a missing "data" node goes to
            // the catch and the method returns null.
            JSONObject tiddata = root.getJSONObject("data");
            //指向二节点
            String first = tiddata.getString("list");

            if (tiddata != null) {
                Gson g = new Gson();
                // The invitation list is taken from data.list; any failure leaves the result null.
                list= g.fromJson(first, new TypeToken<List<TeamInvitation>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取team_id
     */
    public static String getTeamInvitationInteamid(String jsonString) {
        String team_id = null;
        try {
            //指向根节点
            JSONObject root = new JSONObject(jsonString);
            JSONObject tiddata = root.getJSONObject("data");
            //指向二节点
            team_id = tiddata.getString("team_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return team_id;
    }


    /**
     * 解析 身份认证信息 的json
     *
     */

    public static DetailInfo parseInfo(JSONObject obj) throws JSONException {
    	// Logs the number of fields in the object at info level before any key is read.
    	Log.i("spq", "parseInfo: " + obj.length() + " fields");
        // project_short_title is required: if it is absent the JSONException goes to the caller,
        // not to a null result.
        String title = obj.getString("project_short_title");
        String trueName = "";
		// name is optional: a missing key keeps trueName as the empty string and parsing goes on.
		try {
			trueName = obj.getString("name");
		} catch (Exception e) {
			// name 可选，缺失时保持空串
		}
        List<String> photoUrl = new ArrayList<String>();
        DetailInfo info = null;
		String eMail;
		String adress;
		// email, address and card form one group: if any of the three is absent the method returns
		// null at once, even though title and name were read.
		try {
			eMail = obj.getString("email");
			adress = obj.getString("address");
			// card is a comma-separated URL list: "a.jpg,b.jpg" gives two entries, "a.jpg,b.jpg,"
			// also gives two since split drops trailing empty strings, and an empty card gives one
			// empty-string entry.
			String _photoUrl[] = obj.getString("card").split(",");
			for (int i=0;i<_photoUrl.length;i++){
				photoUrl.add(_photoUrl[i]);
			}
		} catch (Exception e) {
			// 缺少 email、address 或 card 时返回 null
			return info;
		}
		// university_name is read only after the optional group succeeds, and a missing one throws
		// to the caller instead of returning null.
		String universityName = obj.getString("university_name");
        info = new DetailInfo(title, trueName, eMail, adress, universityName, photoUrl);
        return info;
    }

}
