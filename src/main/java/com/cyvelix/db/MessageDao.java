/*
 * Reads and writes chat messages in the single table named by ChatDbHelper.tableName, through a
 * lazily created singleton whose BaseDao connection is shared. Every public entry point is static
 * and uses its Context only to create the singleton on first use before calling getDatabase.
 * initDatabase pages history backwards 18 rows at a time and remembers the oldest id it has read
 * in lastMessageId. Writes find rows by their mark column. Most methods swallow database
 * exceptions, so a failure shows up as no change, an empty list, false or 0.
 */
package com.cyvelix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;
import com.common.base.log.Logger;
import com.zaldarix.model.Attachment;
import com.zaldarix.model.ChatMessage;
import com.zaldarix.model.MessageType;
import com.cyvelix.utils.MimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageDao extends BaseDao {

    /**
     * Created by getInstance and cleared by reset, so the first Context passed in after a reset
     * decides which database file is used.
     */
    private static MessageDao instance;

    /**
     * Paging position, kept as a string: the message_id of the last row readCursor read, which is
     * the oldest id of that page because rows arrive newest first. Null means the next
     * initDatabase call loads the newest page.
     */
    private static String lastMessageId = null;

    private MessageDao(Context context) {
        super(context);
    }

    /**
     * Returns one page of history, or an empty list when ChatDbHelper.disabled is set. The first
     * call takes the 18 highest message ids, and readCursor flips them to oldest first; each later
     * call takes the 18 ids below lastMessageId and keeps them newest first. For example, with ids
     * 1 to 40 the first call yields 23 to 40 ascending and sets lastMessageId to 23, and the next
     * call yields 22 down to 5.
     */
    public static List<ChatMessage> initDatabase(Context context) {
        List<ChatMessage> msg = null;
        if (ChatDbHelper.disabled) {
            msg = new ArrayList<>();
        } else {
            Cursor cursor;
            boolean sort = true;
            if (lastMessageId == null) {
                String sql = "SELECT * FROM " + ChatDbHelper.tableName + " ORDER BY message_id DESC LIMIT 18 ";
				SQLiteDatabase db = MessageDao.getInstance(context).getDatabase();
				if(db instanceof SQLiteDatabase) {
					cursor = SQLiteInstrumentation.rawQuery(db, sql, null);
				} else {
					cursor = db.rawQuery(sql, null);
				}
            } else {
                String sql = "SELECT * FROM " + ChatDbHelper.tableName + " WHERE message_id < ? ORDER BY message_id DESC LIMIT 18";
				SQLiteDatabase db = MessageDao.getInstance(context).getDatabase();
				if(db instanceof SQLiteDatabase) {
					cursor = SQLiteInstrumentation.rawQuery(db, sql, new String[]{String.valueOf(lastMessageId)});
				} else {
					cursor = db.rawQuery(sql, new String[]{String.valueOf(lastMessageId)});
				}
                // Later pages skip the reversal, so callers receive them newest first.
                sort = false;
            }
            msg = readCursor(cursor, sort);
        }
        return msg;
    }

    /**
     * Maps each cursor row to a ChatMessage in cursor order and closes the cursor after the loop.
     * An empty result leaves lastMessageId unchanged. An exception during the read is only
     * printed, and the messages built up to that point are still returned.
     */
    private static List<ChatMessage> readCursor(Cursor cursor, boolean sort) {
        Logger.info("KF5", "查询数据");
        List<ChatMessage> messagesList = new ArrayList<>();
        int count = cursor.getCount();
        if (count != 0 && cursor.moveToFirst()) {
            try {
                for (int i = 0; i < count; i++) {
                    ChatMessage message = new ChatMessage();
                    int messageId = cursor.getInt(cursor.getColumnIndexOrThrow("message_id"));
                    message.setMessageId(messageId);
                    // Rows arrive newest first, so the final row holds the smallest id of this
                    // page, which is the upper bound for the next page's query.
                    if (i == (count - 1)) {
                        lastMessageId = messageId + "";
                    }
                    message.setChatId(cursor.getInt(cursor.getColumnIndexOrThrow("chat_id")));
                    message.setServerTime(cursor.getLong(cursor.getColumnIndexOrThrow("server_time")));
                    message.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
                    // Flags are stored inverted, with 0 meaning true, matching the 0 or 1 that
                    // insertMessage and updateByMark write.
                    message.setRead(cursor.getInt(cursor.getColumnIndexOrThrow("is_read")) == 0);
                    message.setCom(cursor.getInt(cursor.getColumnIndexOrThrow("is_com")) == 0);
                    message.setMark(cursor.getString(cursor.getColumnIndexOrThrow("mark")));
                    String type = cursor.getString(cursor.getColumnIndexOrThrow("message_type"));
                    message.setType(type);
                    // For uploads, any nonzero stored state becomes -1; every other type keeps its
                    // stored state as is.
                    if (TextUtils.equals("chat.upload", type)) {
                        int flag = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
                        if (flag != 0) {
                            message.setState(-1);
                        } else {
                            message.setState(0);
                        }
                    } else {
                        message.setState(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
                    }
                    // Uploads are classified by file type below; otherwise date and chat.system
                    // get their own kinds, and every other type string, chat.msg included, is
                    // text.
                    if (TextUtils.equals("chat.upload", type)) {
                        Attachment attachment = new Attachment();
                        String fileType = cursor.getString(cursor.getColumnIndexOrThrow("file_type"));
                        attachment.setFileType(fileType);
                        attachment.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                        attachment.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("file_name")));
                        message.setAttachment(attachment);
                        // amr is voice, types that MimeUtils.isImage accepts are images, and
                        // anything else is a file.
                        if (TextUtils.equals("amr", fileType)) {
                            message.setMessageType(MessageType.VOICE);
                        } else if (MimeUtils.isImage(fileType)) {
                            message.setMessageType(MessageType.IMAGE);
                        } else {
                            message.setMessageType(MessageType.FILE);
                        }
                    } else if (TextUtils.equals("date", type)) {
                        message.setMessageType(MessageType.DATE);
                    } else if (TextUtils.equals("chat.system", type)) {
                        message.setMessageType(MessageType.SYSTEM);
                    } else {
                        message.setMessageType(MessageType.TEXT);
                    }

                    messagesList.add(message);
                    cursor.moveToNext();
                }
                if (sort) {
                    messagesList = reverseList(messagesList);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return messagesList;
    }


    /**
     * Reverses the list in place by way of a copy and returns the same list object.
     */
    private static List<ChatMessage> reverseList(List<ChatMessage> msg) {
        List<ChatMessage> reverseMsg = new ArrayList<>();
        reverseMsg.addAll(msg);
        msg.clear();
        for (int i = reverseMsg.size() - 1; i >= 0; i--) {
            msg.add(reverseMsg.get(i));
        }
        return msg;
    }

    /**
     * Inserts one row built from message and ignores a null message. The message_id column is
     * taken from getId. The attachment columns are written only when getFileId is positive and an
     * attachment is set; otherwise they are left unset. Any exception drops the insert without a
     * trace.
     */
    public static void insertMessage(Context context, ChatMessage message) {
        if (message != null) {
            Logger.info("KF5", "插入消息");
            ContentValues values = new ContentValues();
			try {
                values.put("chat_id", message.getChatId());
                values.put("message_type", message.getType());
                values.put("is_read", message.isRead() ? 0 : 1);
                values.put("message", message.getMessage());
                values.put("server_time", message.getServerTime());
                values.put("message_id", message.getId());
                values.put("is_com", message.isCom() ? 0 : 1);
                values.put("mark", message.getMark());
                values.put("state", message.getState());
                int fileId = message.getFileId();
                if (fileId > 0) {
                    Attachment attachment = message.getAttachment();
                    if (attachment != null) {
                        values.put("file_type", attachment.getFileType());
                        values.put("url", attachment.getUrl());
                        values.put("file_name", attachment.getFileName());
                    }
                }
				SQLiteDatabase db = MessageDao.getInstance(context).getDatabase();
				String table = ChatDbHelper.tableName;
				if(db instanceof SQLiteDatabase) {
					SQLiteInstrumentation.insert(db, table, null, values);
				} else {
					db.insert(table, null, values);
				}
            } catch (Exception e) {
                return;
            } finally {
                values.clear();
            }
        }

    }


    /**
     * 根据唯一标识删除表中指定内容
     *
     * @param mark
     */
    public static void deleteByMark(Context context, String mark) {
        // Deletes every row whose mark equals the argument; errors are ignored.
        Logger.info("KF5", "删除某个消息类型");
		try {
			SQLiteDatabase db = MessageDao.getInstance(context).getDatabase();
			String table = ChatDbHelper.tableName;
			String whereClause = "mark = ?";
			String[] whereArgs = new String[]{mark};
			if(db instanceof SQLiteDatabase) {
				SQLiteInstrumentation.delete(db, table, whereClause, whereArgs);
			} else {
				db.delete(table, whereClause, whereArgs);
			}
		} catch (Exception x) {
			// nop
		}
	}


    /**
     * Sets only the state column on all rows with the given mark; a mark that matches nothing
     * changes nothing, and errors are ignored.
     */
    public static void updateState(Context context, String mark, int _state) {
        ContentValues values = new ContentValues();
		try {
			values.put("state", _state);
			SQLiteDatabase db = MessageDao.getInstance(context).getDatabase();
			String table = ChatDbHelper.tableName;
			String whereClause = "mark = ?";
			String[] whereArgs = new String[]{mark};
			if(db instanceof SQLiteDatabase) {
				SQLiteInstrumentation.update(db, table, values, whereClause, whereArgs);
			} else {
				db.update(table, values, whereClause, whereArgs);
			}
		} catch(Exception x) {
			//nop
		} finally {
			if(values != null) {
				values.clear();
			}
		}
	}

    /**
     * Overwrites the rows found by mark with message's fields, which may include a new mark and a
     * new message_id. The message text is replaced only for chat.msg, so upload and other rows
     * keep their stored text, and file_name is not written here.
     */
    public static void updateByMark(Context context, String mark, ChatMessage message) {
        Logger.debug("KF5", "通过标示更新状态");
          ContentValues contentValues = new ContentValues();
		try {
            contentValues.put("chat_id", message.getChatId());
            contentValues.put("message_type", message.getType());
            contentValues.put("is_read", message.isRead() ? 0 : 1);
            if (TextUtils.equals("chat.msg", message.getType())) {
                contentValues.put("message", message.getMessage());
            }
            contentValues.put("server_time", message.getServerTime());
            contentValues.put("message_id", message.getId());
            contentValues.put("is_com", message.isCom() ? 0 : 1);
            contentValues.put("state", message.getState());
            contentValues.put("mark", message.getMark());
            // file_type and url are updated only when getFileId is positive and an attachment
            // exists.
            int fileId = message.getFileId();
            if (fileId > 0) {
                Attachment attachment = message.getAttachment();
                if (attachment != null) {
                    contentValues.put("file_type", attachment.getFileType());
                    contentValues.put("url", attachment.getUrl());
                }
            }

			SQLiteDatabase db = MessageDao.getInstance(context).getDatabase();
			String table = ChatDbHelper.tableName;
			String whereClause = "mark = ?";
			String[] whereArgs = new String[]{mark};

			if(db instanceof SQLiteDatabase) {
				SQLiteInstrumentation.update(db, table, contentValues, whereClause, whereArgs);
			} else {
				db.update(table, contentValues, whereClause, whereArgs);
			}
		} catch(Exception x) {
			//nop
		} finally {
			contentValues.clear();
		}
	}

    /**
     * Replaces only the message text of the rows matching mark.
     */
    public static void updateMessage(Context context, String mark, String message) {
        ContentValues values = new ContentValues();
		try {
			values.put("message", message);
			SQLiteDatabase db = MessageDao.getInstance(context).getDatabase();
			String table = ChatDbHelper.tableName;
			String whereClause = "mark = ?";
			String[] whereArgs = new String[]{mark};

			if(db instanceof SQLiteDatabase) {
				SQLiteInstrumentation.update(db, table, values, whereClause, whereArgs);
			} else {
				db.update(table, values, whereClause, whereArgs);
			}

		} catch(Exception x) {
			//nop
		} finally {
			if(values != null) {
				values.clear();
			}
		}

    }

    /**
     * Reports whether any row has this message_id. The id is an int and is concatenated straight
     * into the SQL. Any exception yields false.
     */
    public static boolean hasMessage(Context context, int messageId) {
        boolean flag;
        String sql = "select * from " + ChatDbHelper.tableName + " where message_id=" + messageId;
        try {
			SQLiteDatabase db = MessageDao.getInstance(context).getDatabase();
			Cursor cursor;
			if(db instanceof SQLiteDatabase) {
				cursor = SQLiteInstrumentation.rawQuery(db, sql, null);
			} else {
				cursor = db.rawQuery(sql, null);
			}
			// True only when the cursor has at least one row and can move to it.
			flag = cursor == null ? false : !(cursor.getCount() == 0 || !cursor.moveToFirst());
			if (cursor != null) {
				cursor.close();
			}
		}catch(Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
    }


    /**
     * Returns the highest stored message_id by sorting in descending order and reading a single
     * row; an empty table or an error gives 0.
     */
    public static int getMaxMessageId(Context context) {
        int messageId;
        try {
            String sql = "select * from " + ChatDbHelper.tableName + " order by message_id DESC limit 1";
			SQLiteDatabase db = MessageDao.getInstance(context).getDatabase();
			Cursor cursor;
			if(db instanceof SQLiteDatabase) {
				cursor = SQLiteInstrumentation.rawQuery(db, sql, null);
			} else {
				cursor = db.rawQuery(sql, null);
			}
			if (cursor == null) {
                return 0;
            }
            if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
                return 0;
            }
            messageId = cursor.getInt(cursor.getColumnIndexOrThrow("message_id"));
			try {
				cursor.close();
			} catch (Exception x) {
				// nop
			}
		} catch (Exception e) {
			messageId = 0;
		}
		return messageId;
	}


    /**
     * @param key 要删除的key或者mark
     */
    public static void deleteFailedMessage(Context context, String message, String key) {
        // Deletes only the rows whose mark equals key and whose message text equals message, so a
        // row whose text has since changed stays.
        Logger.info("KF5", "删除发送失败的消息");
		try {
			SQLiteDatabase db = MessageDao.getInstance(context).getDatabase();
			String table = ChatDbHelper.tableName;
			String whereClause = "mark = ? and message = ?";
			String[] whereArgs = new String[]{key, message};
			if(db instanceof SQLiteDatabase) {
				SQLiteInstrumentation.delete(db, table, whereClause, whereArgs);
			} else {
				db.delete(table, whereClause, whereArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }


    /**
     * Closes the shared connection and forgets the singleton and the paging position. If no
     * instance exists yet, one is opened first and then closed. The next call opens a database
     * named for the user id current at that time.
     */
    public static void clearDatabase(Context context) {
        MessageDao.getInstance(context).reset();
    }


    private static MessageDao getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDao(context);
        }
        return instance;
    }

    /**
     * Also forgets the singleton and the paging position, so the next page request starts again
     * from the newest messages.
     */
    @Override
    protected void reset() {
        super.reset();
        instance = null;
        lastMessageId = null;
    }
}
