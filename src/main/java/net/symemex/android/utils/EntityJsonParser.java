/*
 * Turns server JSON into lists of the app's entity objects, and also has small helpers for
 * download progress, readable file sizes, blank and JSON string checks, and a cache-age test. Most
 * list parsers read the "items" field as text and parse it again into a JSON array. Each element
 * is then mapped either by hand, key by key, or through a new Gson instance called via the
 * instrumentation wrappers. Each parser creates its list before the loop and catches
 * JSONException, so a bad element stops parsing and the list keeps only the elements added before
 * it. parseMenuItems is the exception and returns null on such an error. All methods are static
 * and share no state.
 */
package net.symemex.android.utils;

import com.blueware.agent.android.instrumentation.GsonInstrumentation;
import com.blueware.agent.android.instrumentation.JSONArrayInstrumentation;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.symemex.android.entity.ActivityItme;
import net.symemex.android.entity.Comment;
import net.symemex.android.entity.CommunityBanner;
import net.symemex.android.entity.MenuItme;
import net.symemex.android.entity.MineMsg;
import net.symemex.android.entity.News;
import net.symemex.android.entity.Paryticipation;
import net.symemex.android.entity.Post;
import net.symemex.android.entity.Product;
import net.symemex.android.entity.RechargeHistory;
import net.symemex.android.entity.SiteNotice;
import net.symemex.android.entity.Topic;
import net.symemex.android.entity.UIBanner;
import net.symemex.android.entity.VideoList;
import net.symemex.android.utils.db.FileDownloaderTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//json解析器
public class EntityJsonParser {

	/**
	 * 计算进度
	 * 
	 * @param finished
	 *            完成
	 * @param total
	 *            总数
	 * @return
	 */
	public static int percentage(long finished, long total) {
		// The float division scales the ratio to a percentage and the cast truncates it, so 512 of
		// 2048 gives 25 and 1 of 3 gives 33. A zero total returns 0 rather than dividing by zero.
		return total != 0 ? (int) (((float) finished / total) * 100) : 0;
	}

	/**
	 * 计算文件大小
	 * 
	 * @param size
	 * @return
	 */
	public static String formatSize(long size) {
		// Binary units are chosen by the first threshold the size falls below. For example, 500
		// gives "500B", 1536 gives 1.5 formatted as "1.50KB", and 3 * 1024 * 1024 gives "3.00MB".
		// DecimalFormat uses the default locale, so the separator may be a comma. Negative sizes
		// take the bytes branch.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return new DecimalFormat("#.00").format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return new DecimalFormat("#.00").format(size / (1024.0 * 1024))
					+ "MB";
		}
		return new DecimalFormat("#.00").format(size / (1024.0 * 1024 * 1024))
				+ "GB";
	}

	/**
	 *游戏解析
	 *@param array
	 *@return
	 * **/
	public static List<FileDownloaderTable> parseGameItems(JSONArray array) {
		// Every key read with getString or getJSONArray must be present, or a JSONException ends
		// the loop. Games parsed before the failing element are still returned.
		List<FileDownloaderTable> gameItems = null;
		try {
			gameItems = new ArrayList<FileDownloaderTable>();
			FileDownloaderTable gameItme;
			for (int i = 0; i < array.length(); i++) {

				gameItme = new FileDownloaderTable();
				JSONObject o = array.getJSONObject(i);
				gameItme.setGameId(o.getString("id"));
				gameItme.setGameName(o.getString("name"));
				gameItme.setUrl(o.getString("downloadUrl"));
				gameItme.setIconUrl(o.getString("icon"));
				gameItme.setPackName(o.getString("packageName"));
				gameItme.setActivityContent(o.getString("activityContent"));
				gameItme.setGameContent(o.getString("gameContent"));
				gameItme.setShareUrl(o.getString("shareUrl"));
				gameItme.setShareContent(o.getString("shareContent"));
				List<String> imgUrls = new ArrayList<String>();
				// "images" must be an array of strings. Each entry is copied in order into the
				// game's image URL list.
				JSONArray imgArray = o.getJSONArray("images");
				for (int j = 0; j < imgArray.length(); j++) {
					imgUrls.add(imgArray.getString(j));
				}
				gameItme.setImageUrls(imgUrls);
				gameItems.add(gameItme);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gameItems;
	}

	/**
	 *站内信解析
	 *@param obj
	 *@return
	 * **/
	public static List<SiteNotice> parseSiteNotices(JSONObject obj) {
		List<SiteNotice> gameItems = null;
		try {
			gameItems = new ArrayList<SiteNotice>();
			// The items value is fetched as text and parsed again into an array. This works
			// whether the server sends a nested array or a string containing array JSON.
			JSONArray array = JSONArrayInstrumentation.init(obj.getString("items"));
			SiteNotice siteNotice;
			for (int i = 0; i < array.length(); i++) {

				siteNotice = new SiteNotice();
				JSONObject o = array.getJSONObject(i);
				siteNotice.setMsgId(o.getString("msgId"));
				// "type" must be numeric, because getInt throws on non-numeric text and that ends
				// the whole parse.
				siteNotice.setMsgType(o.getInt("type"));
				siteNotice.setSubject(o.getString("subject"));
				siteNotice.setTitle(o.getString("title"));
				siteNotice.setContent(o.getString("content"));
				gameItems.add(siteNotice);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gameItems;
	}

	/**
	 * 将json中的items数组解析为指定类型的列表
	 * */
	public static <T> List<T> parseList(JSONObject object, Class<T> t) {
		// This is the generic form of the Gson-based parsers below. Each element of "items" is
		// turned back into JSON text and mapped by Gson onto the fields of the class t. If "items"
		// is missing, the result is an empty list, not null.
		List<T> list = null;
		try {
			list = new ArrayList<T>();
			JSONArray array = JSONArrayInstrumentation.init(object.getString("items"));
			Gson gson = new Gson();
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws if an element is not an object. That skips all later
				// elements as well.
				JSONObject jo = array.getJSONObject(i);
				T item = null;
				if (!(jo instanceof JSONObject)) {
					item = GsonInstrumentation.fromJson(gson, jo.toString(), t);
				} else {
					item = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(jo), t);
				}
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 检测字符串是否为空或全为空白符，是则返回true
	 */
	public static boolean isBlank(CharSequence chars) {
		// Both null and the empty string count as blank. Otherwise any single non-whitespace
		// character makes the result false, so "  \t" is blank and " a" is not.
		if ((chars == null) || (chars.length() <= 0))
			return true;
		for (int i = 0; i < chars.length(); i++) {
			if (!(Character.isWhitespace(chars.charAt(i))))
				return false;
		}
		return true;
	}

	/**
	 * 检测字符串是json字符串
	 */
	public static boolean isJson(String jsonString) {
		// Only a JSON object counts: text such as "[1,2]" or "42" fails to build a JSONObject and
		// returns false. Null or empty input returns false without parsing.
		boolean isJson = false;
		if ((jsonString == null) || (jsonString.length() <= 0))
			return isJson;
		try {
			JSONObjectInstrumentation.init(jsonString);
			isJson = true;
		} catch (JSONException e) {
		}
		return isJson;
	}

	/**
	 * 信息过期
	 * 
	 * @param prefs
	 * @return
	 */
	public static boolean isCacheExpired(SharedPrefs prefs) {
		// The age must be strictly greater than 18,000,000 ms, so an entry exactly five hours old
		// is not yet expired. A timestamp in the future gives a negative age and also counts as
		// fresh.
		long cacheTime = prefs.getLong("req_info_time");
		// Elapsed milliseconds since the stored req_info_time are compared with 5 hours in milliseconds.
		return (System.currentTimeMillis() - cacheTime) > 5 * 60 * 60 * 1000L;
	}

	/**
	 * 解析社区帖子
	 * **/
	public static List<Post> parsePosts(String str) {
		// The raw response string is parsed here, unlike the other parsers, which take parsed
		// JSON.
		List<Post> list = null;
		try {
			list = new ArrayList<Post>();
			JSONObject object = JSONObjectInstrumentation.init(str);
			// The raw items text is logged before parsing. If "items" is missing, the exception is
			// thrown here first.
			LogUtils.logDebug(object.getString("items"));
			JSONArray array = JSONArrayInstrumentation.init(object.getString("items"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				Post post = new Post();
				post.setPostId(jo.getString("id"));
				post.setUserSymemexNo(jo.getString("userSymemexNo"));
				post.setUserHead(jo.getString("userHead"));
				post.setUserId(jo.getString("userId"));
				post.setUserNickName(jo.getString("userNickName"));
				// All of these scalar keys are required. A missing or wrongly typed one throws and
				// ends the loop. Note that "rewardCount" fills the post's gift count.
				post.setType(jo.getInt("type"));
				post.setUp(jo.getInt("up"));
				post.setDown(jo.getInt("down"));
				post.setCommentCount(jo.getInt("commentCount"));
				post.setGiftCount(jo.getInt("rewardCount"));
				post.setContent(jo.getString("content"));
				post.setUped(jo.getBoolean("uped"));
				post.setDowned(jo.getBoolean("downed"));
				post.setRewarded(jo.getBoolean("rewarded"));
				post.setSayed(jo.getInt("sayed"));
				post.setTopicId(jo.getString("topicId"));
				post.setTopicContent(jo.getString("topicContent"));
				post.setStatus(jo.getInt("status"));
				post.setCommented(jo.getBoolean("commented"));
				post.setHideContent(jo.getString("hideContent"));
				post.setPublishTime(jo.getLong("publishTime"));
				post.setRewardCoins(jo.getInt("rewardCoins"));
				// Each image entry is an object with a "url" and a boolean "hide". Entries are
				// split into shown and hidden lists and keep their order. For example,
				// [{a,false},{b,true},{c,false}] gives shown [a, c] and hidden [b].
				JSONArray hideImgsJsonArray = jo.getJSONArray("imgs");
				List<String> shownImgList = new ArrayList<String>();
				List<String> hideImgList = new ArrayList<String>();
				for (int j = 0; j < hideImgsJsonArray.length(); j++) {
					JSONObject hideImgsJsonObject = hideImgsJsonArray
							.getJSONObject(j);
					if (hideImgsJsonObject.getBoolean("hide"))
						hideImgList.add(hideImgsJsonObject.getString("url"));
					else
						shownImgList.add(hideImgsJsonObject.getString("url"));
				}
				post.setImgs(shownImgList);
				post.setHideImgs(hideImgList);

				// Comments are read as text and parsed again like "items". Each comment object is
				// then mapped by Gson onto Comment, and a new Gson is created for every post.
				JSONArray commentsArray = JSONArrayInstrumentation.init(jo.getString("comments"));
				List<Comment> commentList = new ArrayList<Comment>();
				Gson gson = new Gson();
				for (int k = 0; k < commentsArray.length(); k++) {
					JSONObject commentObject = commentsArray.getJSONObject(k);
					Comment comment = null;
					if (!(commentObject instanceof JSONObject)) {
						comment = GsonInstrumentation.fromJson(gson, commentObject.toString(),
								Comment.class);
					} else {
						comment = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(commentObject),
								Comment.class);
					}
					commentList.add(comment);
				}
				post.setComments(commentList);
				list.add(post);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 充值历史格式化
	 * 
	 * @param array
	 * @return
	 */
	public static List<RechargeHistory> parseRechargeHistories(JSONArray array) {
		// The caller passes the array itself, so there is no "items" lookup. Each element is
		// mapped by Gson onto RechargeHistory.
		List<RechargeHistory> histories = null;
		try {
			histories = new ArrayList<RechargeHistory>();
			Gson gson = new Gson();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				RechargeHistory item = null;
				if (!(o instanceof JSONObject)) {
					item = GsonInstrumentation.fromJson(gson, o.toString(), RechargeHistory.class);
				} else {
					item = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(o),
							RechargeHistory.class);
				}
				histories.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return histories;
	}

	/**
	 * 解析新闻
	 */
	public static List<News> parseNews(JSONObject obj) {
		// Every field except pubTime is required. Any failure on those fields ends parsing of the
		// list.
		List<News> objs = null;
		try {
			objs = new ArrayList<News>();
			JSONArray array = JSONArrayInstrumentation.init(obj.getString("items"));
			News object;
			for (int i = 0; i < array.length(); i++) {
				object = new News();
				JSONObject o = array.getJSONObject(i);
				object.setId(o.getString("id"));
				object.setCid(o.getString("cid"));
				object.setThumbnail(o.getString("thumbnail"));
				object.setTitle(o.getString("title"));
				object.setSource(o.getString("source"));
				object.setUrl(o.getString("url"));
				// This inner catch takes any exception, so a missing or non-numeric pubTime only
				// skips that setter. The news item is still added.
				try {
					object.setPubTime(o.getLong("pubTime"));
				} catch (Exception e) {
				}
				objs.add(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objs;
	}

	/**
	 * 解析商品
	 */
	public static List<Product> parseProducts(JSONArray array) {
		// This parser maps each array element onto Product through Gson, with the same
		// stop-at-first-bad-element behaviour as the other array parsers.
		List<Product> list = null;
		try {
			list = new ArrayList<Product>();
			Gson gson = new Gson();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Product item = null;
				if (!(o instanceof JSONObject)) {
					item = GsonInstrumentation.fromJson(gson, o.toString(), Product.class);
				} else {
					item = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(o), Product.class);
				}
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析活动
	 */
	public static List<ActivityItme> parseActivityItems(JSONObject object) {
		// The keys "id" through "type" are required for every activity.
		List<ActivityItme> itmes = null;
		try {
			itmes = new ArrayList<ActivityItme>();
			JSONArray array = JSONArrayInstrumentation.init(object.getString("items"));
			ActivityItme item;
			for (int i = 0; i < array.length(); i++) {
				item = new ActivityItme();
				JSONObject o = array.getJSONObject(i);
				item.set_id(o.getString("id"));
				item.setImageUrl(o.getString("imageUrl"));
				item.setTitle(o.getString("title"));
				item.setBeginDate(o.getString("beginDate"));
				item.setEndDate(o.getString("endDate"));
				item.setContent(o.getString("content"));
				item.setType(o.getInt("type"));
				// "url" is read only for type 2. Other activity types may omit it without failing
				// the parse.
				if (o.getInt("type") == 2) {
					item.set_url(o.getString("url"));
				}
				itmes.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return itmes;
	}

	/**
	 * 解析评论
	 */
	public static List<Comment> parseComments(JSONArray array) {
		// Each element is mapped by Gson onto Comment, in the same way as the nested comments
		// inside parsePosts.
		List<Comment> list = null;
		try {
			list = new ArrayList<Comment>();
			Gson gson = new Gson();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Comment item = null;
				if (!(o instanceof JSONObject)) {
					item = GsonInstrumentation.fromJson(gson, o.toString(), Comment.class);
				} else {
					item = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(o), Comment.class);
				}
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析视频列表
	 */
	public static List<VideoList> parseVideoLists(JSONObject obj) {
		// Video lists come from "items" and are mapped by Gson onto VideoList.
		List<VideoList> objs = null;
		try {
			objs = new ArrayList<VideoList>();
			JSONArray array = JSONArrayInstrumentation.init(obj.getString("items"));
			VideoList object;
			Gson gson = new Gson();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				object = null;
				if (!(o instanceof JSONObject)) {
					object = GsonInstrumentation.fromJson(gson, o.toString(), VideoList.class);
				} else {
					object = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(o),
							VideoList.class);
				}
				objs.add(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objs;
	}

	/**
	 * 解析参与人
	 */
	public static List<Paryticipation> parseParticipations(JSONArray array) {
		// Each participant object is mapped by Gson onto Paryticipation, using the array passed in
		// directly.
		List<Paryticipation> list = null;
		try {
			list = new ArrayList<Paryticipation>();
			Gson gson = new Gson();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Paryticipation item = null;
				if (!(o instanceof JSONObject)) {
					item = GsonInstrumentation.fromJson(gson, o.toString(), Paryticipation.class);
				} else {
					item = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(o),
							Paryticipation.class);
				}

				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析横幅图片
	 */
	public static List<UIBanner> parseUiBanners(JSONObject obj) {
		// Banners come from "items" and are mapped by Gson onto UIBanner, in array order.
		List<UIBanner> objs = null;
		try {
			objs = new ArrayList<UIBanner>();
			JSONArray array = JSONArrayInstrumentation.init(obj.getString("items"));
			UIBanner object;
			Gson gson = new Gson();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				object = null;
				if (!(o instanceof JSONObject)) {
					object = GsonInstrumentation.fromJson(gson, o.toString(), UIBanner.class);
				} else {
					object = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(o), UIBanner.class);
				}
				objs.add(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objs;
	}

	/**
	 * 解析我的消息
	 */
	public static List<MineMsg> parseMineMsgs(JSONArray array) {
		// This parser maps each message object onto MineMsg through Gson, using the array passed
		// in directly.
		List<MineMsg> list = null;
		try {
			list = new ArrayList<MineMsg>();
			Gson gson = new Gson();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				MineMsg item = null;
				if (!(o instanceof JSONObject)) {
					item = GsonInstrumentation.fromJson(gson, o.toString(), MineMsg.class);
				} else {
					item = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(o), MineMsg.class);
				}
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析话题
	 */
	public static List<Topic> parseTopics(JSONObject obj) {
		// Topics come from "items" and are mapped by Gson onto Topic.
		List<Topic> objs = null;
		try {
			objs = new ArrayList<Topic>();
			JSONArray array = JSONArrayInstrumentation.init(obj.getString("items"));
			Topic object;
			Gson gson = new Gson();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				object = null;
				if (!(o instanceof JSONObject)) {
					object = GsonInstrumentation.fromJson(gson, o.toString(), Topic.class);
				} else {
					object = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(o), Topic.class);
				}
				objs.add(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objs;
	}

	/**
	 * 解析社区广告图
	 */
	public static List<CommunityBanner> parseCommunityBanners(JSONObject obj) {
		// Community banners come from "items" and are mapped by Gson onto CommunityBanner.
		List<CommunityBanner> objs = null;
		try {
			objs = new ArrayList<CommunityBanner>();
			JSONArray array = JSONArrayInstrumentation.init(obj.getString("items"));
			CommunityBanner object;
			Gson gson = new Gson();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				object = null;
				if (!(o instanceof JSONObject)) {
					object = GsonInstrumentation.fromJson(gson, o.toString(), CommunityBanner.class);
				} else {
					object = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(o), CommunityBanner.class);
				}
				objs.add(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objs;
	}

	/**
	 * 解析菜单
	 */
	public static List<MenuItme> parseMenuItems(JSONObject object) {
		// Unlike the other parsers, any JSONException makes this return null and discards items
		// already parsed. Callers must check for null.
		List<MenuItme> objs = null;
		try {
			objs = new ArrayList<MenuItme>();
			JSONArray array = JSONArrayInstrumentation.init(object.getString("items"));
			MenuItme obj;
			for (int i = 0; i < array.length(); i++) {

				obj = new MenuItme();
				// The cast is not guarded. A non-object element raises ClassCastException, which
				// the JSONException handler does not catch.
				JSONObject o = (JSONObject) array.get(i);
				obj.setId(o.getString("id"));
				obj.setName(o.getString("name"));
				obj.setContent(o.getString("content"));
				// "icon" is read as text and parsed into an object. Only its "android" entry is
				// kept as the icon.
				JSONObject iconObj = JSONObjectInstrumentation.init(o.getString("icon"));
				obj.setIcon(iconObj.getString("android"));
				obj.setOnline(o.getBoolean("online"));
				obj.setOpenMode(o.getInt("openMode"));
				obj.setUrl(o.getString("url"));
				objs.add(obj);
			}
		} catch (JSONException e) {
			// The partial list is dropped, so a single bad menu entry hides the whole menu from
			// the caller.
			objs = null;
			e.printStackTrace();
		}
		return objs;
	}

}
