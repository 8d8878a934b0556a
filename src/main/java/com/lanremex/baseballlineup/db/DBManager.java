/*
 * Stores teams, team members and batting lineups in one SQLite file, reached through a lazily
 * created singleton with insert, update, query and delete helpers for each kind of row. The first
 * getInstance call opens the file and creates every table and index that is missing. Later calls
 * reuse that connection until initialDB closes it and drops the instance. Members and lineups each
 * span a main table with an autoincrement id and an extra table keyed by that id, so inserts write
 * the main row first and copy its returned rowid, and reads issue a second query per main row.
 * Lineup child tables are tied only by lineup_id and player_id values with no foreign keys, so
 * related rows are removed through separate delete methods, and beginTransaction/endTransaction
 * let callers group several calls.
 */
package com.lanremex.baseballlineup.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanremex.baseballlineup.constant.Path;
import com.lanremex.baseballlineup.data.AddPlayerData;
import com.lanremex.baseballlineup.data.KeyPlayerData;
import com.lanremex.baseballlineup.data.LineUpType;
import com.lanremex.baseballlineup.data.SubPlayerData;
import com.lanremex.baseballlineup.data.TeamInfoItem;
import com.lanremex.baseballlineup.data.TeamLineUpListItem;
import com.lanremex.baseballlineup.data.TeamMemberItem;
import com.lanremex.baseballlineup.helper.Logging;

import java.util.ArrayList;

public class DBManager
{
	/**
	 * Created on the first getInstance call. initialDB sets it back to null, so the next
	 * getInstance opens the file again and reruns schema creation.
	 */
	private static DBManager instance = null;
	/**
	 * Appended directly to Path.LOCAL_DB_FILE_DIR with no separator added, so that directory
	 * string must end with one.
	 */
	public static final String DB_FILE_NAME = "khk_baseball_lineup_db.sqlite";
	/**
	 * Every method goes through this one connection. initialDB closes it and sets it to null.
	 */
	private SQLiteDatabase db = null;
	
	/**
	 * Returns the one shared manager. The first call triggers the constructor, which opens the
	 * database and builds the schema.
	 */
	public static DBManager getInstance()
	{
		if(instance == null)
			instance = new DBManager();
		return instance;
	}
	
	/**
	 * Each statement uses IF NOT EXISTS, so running this against an existing file keeps its data,
	 * and editing a column list here does not change a table that already exists.
	 */
	private DBManager()
	{
		db = SQLiteDatabase.openOrCreateDatabase(Path.LOCAL_DB_FILE_DIR + DB_FILE_NAME, null);
		
		// 팀 정보관련 테이블
		db.execSQL("CREATE TABLE IF NOT EXISTS team_info (team_id INTEGER PRIMARY KEY AUTOINCREMENT, team_name TEXT not null,"
				+ "team_image_path TEXT not null,team_introduce TEXT not null,team_manager TEXT not null,"
				+ "team_birthday TEXT not null,team_people_number INTEGER not null)");
		
		// 팀 멤버정보 테이블
		db.execSQL("CREATE TABLE IF NOT EXISTS team_member (player_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "player_class INTEGER not null,player_name TEXT not null,player_age TEXT not null,"
				+ "player_number INTEGER not null,player_position INTEGER not null,player_hitting INTEGER not null,"
				+ "player_pitching INTEGER not null,player_phone_number TEXT not null)");
		// No primary key here. player_id holds the autoincrement id returned when the team_member
		// row was inserted, and player_team_id links the member to a team_info row.
		db.execSQL("CREATE TABLE IF NOT EXISTS team_member_extra (player_id INTEGER not null, "
				+ "player_birth TEXT not null,player_team_id INTEGER not null,player_extra_1 TEXT not null,"
				+ "player_extra_2 TEXT not null,player_extra_3 TEXT not null,player_extra_4 TEXT not null,"
				+ "player_extra_5 TEXT not null)");
		db.execSQL("create index if not exists idx_team_member_player_id on team_member(player_id)");
		// Member queries run one lookup on this table for each team_member row, and this index
		// serves those lookups by player_id.
		db.execSQL("create index if not exists idx_team_member_extra_player_id on team_member_extra(player_id)");
		
		// 팀 라인업 정보관련 테이블
		db.execSQL("CREATE TABLE IF NOT EXISTS lineup_list (lineup_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "title TEXT not null,date TEXT not null)");
		// lineup_id copies the id generated for lineup_list. The lineup getters read
		// lineup_team_id by position as column 1, so it must stay second.
		db.execSQL("CREATE TABLE IF NOT EXISTS lineup_list_extra (lineup_id INTEGER not null, "
				+ "lineup_team_id INTEGER not null,lineup_extra_1 TEXT not null,lineup_extra_2 TEXT not null,"
				+ "lineup_extra_3 TEXT not null,lineup_extra_4 TEXT not null,lineup_extra_5 TEXT not null)");
		db.execSQL("create index if not exists idx_lineup_list_lineup_id on lineup_list(lineup_id)");
		db.execSQL("create index if not exists idx_lineup_list_extra_lineup_id on lineup_list_extra(lineup_id)");
		// Column order is lineup_id, lineup_num, player_id, player_name, player_position.
		// getKeyPlayerData reads columns 1 to 4 by index, so reordering them changes what it
		// returns.
		db.execSQL("CREATE TABLE IF NOT EXISTS lineup_key_player (lineup_id INTEGER not null,lineup_num INTEGER not null,"
				+ "player_id INTEGER not null,"
				+ "player_name TEXT not null,player_position INTEGER not null)");
		// Unlike the key player table, player_id comes before lineup_num here. getAddPlayerData
		// reads columns 1, 2 and 3 by index, relying on this order.
		db.execSQL("CREATE TABLE IF NOT EXISTS lineup_add_player (lineup_id INTEGER not null,"
				+ "player_id INTEGER not null,lineup_num INTEGER not null,player_name TEXT not null)");
		// Holds the position of an added player and is matched to lineup_add_player by the pair
		// lineup_id and player_id.
		db.execSQL("CREATE TABLE IF NOT EXISTS lineup_add_player_extra (lineup_id INTEGER not null,"
				+ "player_id INTEGER not null,player_position INTEGER not null)");
		db.execSQL("CREATE TABLE IF NOT EXISTS lineup_sub_player (lineup_id INTEGER not null,"
				+ "player_id INTEGER not null,player_name TEXT not null)");
		// Holds three integers per lineup. getLineUpType reads them by index as columns 1 to 3.
		db.execSQL("CREATE TABLE IF NOT EXISTS lineup_type (lineup_id INTEGER not null,"
				+ "type_1 INTEGER not null,type_2 INTEGER not null,type_3 INTEGER not null)");
		db.execSQL("create index if not exists idx_lineup_key_player_lineup_id on lineup_key_player(lineup_id)");
		db.execSQL("create index if not exists idx_lineup_add_player_lineup_id on lineup_add_player(lineup_id)");
		db.execSQL("create index if not exists idx_lineup_add_player_extra_lineup_id on lineup_add_player_extra(lineup_id)");
		db.execSQL("create index if not exists idx_lineup_sub_player_lineup_id on lineup_sub_player(lineup_id)");
		db.execSQL("create index if not exists idx_lineup_type_lineup_id on lineup_type(lineup_id)");
	}
	
	/**
	 * After this runs, getInstance builds a fresh manager and reopens the file. Any reference
	 * still held to this object keeps a null db.
	 */
	public void initialDB()
	{
		if(db != null && db.isOpen())
		{
			db.close();
			db = null;
		}
		if(instance != null)
			instance = null;
	}
	
	// 팀정보를 기본값으로 설정
	public void insertTeamInfoDefault()
	{
		// team_id 0 으로 기본 팀 정보를 만듬
		ContentValues row = new ContentValues(); 
		// Supplying team_id 0 bypasses autoincrement. If a row with id 0 already exists, insert
		// returns -1, and that result is only logged, not thrown.
		row.put("team_id", 0);
		row.put("team_name", "");
		// Empty strings and zero satisfy the NOT NULL constraints on team_info until real values
		// are set.
		row.put("team_image_path", "");
		row.put("team_introduce", "");
		row.put("team_manager", "");
		row.put("team_birthday", "");
		row.put("team_people_number", 0);

		if(db.insert("team_info", null, row) != -1)
		{
			Logging.show("insert sucess team info default value");
		}
		else
		{
			Logging.show("insert fail team info default value");
		}
	}
	
	// 새로운 팀 정보 추가
	public boolean insertTeamInfoData(String team_name)
	{
		
		// Only the name is real; the other columns get empty or zero placeholders so the NOT NULL
		// constraints hold.
		ContentValues row = new ContentValues(); 
		row.put("team_name", team_name);
		row.put("team_image_path", "");
		row.put("team_introduce", "");
		row.put("team_manager", "");
		row.put("team_birthday", "");
		row.put("team_people_number", 0);

		if(db.insert("team_info", null, row) != -1)
			return true;
		return false;
	}
	
	// 새로운 팀 정보 추가, 추가하고 추가된 row의 id값을 반환
	public long insertTeamInfoDataIdx(String team_name)
	{
		
		ContentValues row = new ContentValues(); 
		row.put("team_name", team_name);
		row.put("team_image_path", "");
		row.put("team_introduce", "");
		row.put("team_manager", "");
		row.put("team_birthday", "");
		row.put("team_people_number", 0);
		
		// Returns the new team_id generated by autoincrement, or -1 when SQLite rejects the
		// insert.
		return db.insert("team_info", null, row);
	}

	// team_info 테이블 수정 (팀이름)
	public boolean updateTeamInfoName(int id, String team_name)
	{
		
		ContentValues row = new ContentValues(); 
		row.put("team_name", team_name);
		// update returns the number of rows changed. A team_id with no row gives 0 and so false.
		if(db.update("team_info", row, "team_id = ?", new String[]{String.valueOf(id)}) > 0)
			return true;
		return false;
	}
	
	// team_info 테이블 수정 (팀사진)
	public boolean updateTeamInfoImagePath(int id, String image_path)
	{
		
		ContentValues row = new ContentValues(); 
		row.put("team_image_path", image_path);
		if(db.update("team_info", row, "team_id = ?", new String[]{String.valueOf(id)}) > 0)
			return true;
		return false;
	}
	
	// team_info 테이블 수정 (팀 설명)
	public boolean updateTeamInfoIntroduce(int id, String introduce)
	{
		
		ContentValues row = new ContentValues(); 
		row.put("team_introduce", introduce);
		if(db.update("team_info", row, "team_id = ?", new String[]{String.valueOf(id)}) > 0)
			return true;
		return false;
	}
	
	// team_info 테이블 수정 (팀 매니저)
	public boolean updateTeamInfoManager(int id, String manager)
	{
		
		ContentValues row = new ContentValues(); 
		row.put("team_manager", manager);
		if(db.update("team_info", row, "team_id = ?", new String[]{String.valueOf(id)}) > 0)
			return true;
		return false;
	}
	
	// team_info 테이블 수정 (팀 창설일)
	public boolean updateTeamInfoBirthday(int id, String date)
	{
		
		ContentValues row = new ContentValues(); 
		row.put("team_birthday", date);
		if(db.update("team_info", row, "team_id = ?", new String[]{String.valueOf(id)}) > 0)
			return true;
		return false;
	}
	
	// team_info 테이블 수정 (팀 인원)
	public boolean updateTeamInfoPeopleNumber(int id, int p_num)
	{
		
		ContentValues row = new ContentValues(); 
		row.put("team_people_number", p_num);
		if(db.update("team_info", row, "team_id = ?", new String[]{String.valueOf(id)}) > 0)
			return true;
		return false;
	}
	
	// 기존에 생성되어 있던 팀정보를 전달받은 값으로 수정
	public boolean updateTeamInfoDefault(int team_id, String team_name, String image_path, String introduce, String manager, String birthday, int people)
	{
		
		// id 값을 정확히 전달받아야 잘 동작한다.
		ContentValues row = new ContentValues(); 
		row.put("team_name", team_name);
		row.put("team_image_path", image_path);
		row.put("team_introduce", introduce);
		row.put("team_manager", manager);
		row.put("team_birthday", birthday);
		row.put("team_people_number", people);
		// All six editable columns are overwritten together. To change one field without touching
		// the others, use the matching single-column updater above.
		if(db.update("team_info", row, "team_id = ?", new String[]{String.valueOf(team_id)}) > 0)
			return true;
		return false;
	}
	
	// 모든 팀 정보 가져옴
	public ArrayList<TeamInfoItem> getTeamInfoAllData()
	{
		
		ArrayList<TeamInfoItem> return_item = new ArrayList<TeamInfoItem>();
		
		// select * returns team_info columns in schema order, and indexes 0 to 6 must match the
		// TeamInfoItem constructor arguments one by one.
		Cursor cursor = db.rawQuery("select * from team_info order by team_id asc", null);
		if(cursor.moveToFirst())
		{
			do
			{
				TeamInfoItem item = new TeamInfoItem(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),
						cursor.getString(4),cursor.getString(5),cursor.getInt(6));
				return_item.add(item);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return return_item;
	}
	
	// 세부 팀 정보 가져옴
	public TeamInfoItem getTeamInfoData(int id)
	{
		
		TeamInfoItem return_item = null;
		
		Cursor cursor = db.rawQuery("select * from team_info where team_id = ?", new String[]{String.valueOf(id)});
		// team_id is the primary key, so at most one row matches. The result stays null when the
		// id is absent.
		if(cursor.moveToFirst())
		{
			do
			{
				return_item = new TeamInfoItem(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),
						cursor.getString(4),cursor.getString(5),cursor.getInt(6));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return return_item;
	}
	
	// 팀 정보 테이블 정보를 반환해줌
	public Cursor getTeamInfoCursor()
	{
		// On success the cursor is positioned on the first row, and the caller owns it and must
		// close it. An empty table closes the cursor here and returns null.
		Cursor cursor = db.rawQuery("select * from team_info order by team_id asc", null);
		if(cursor != null && cursor.moveToFirst())
		{
			return cursor;
		}
		cursor.close();
		return null;
	}
	
	// team_info 테이블 삭제
	public boolean deleteTeamInfo(int teamid)
	{
		// delete returns a count of zero or more, so a team_id that matched no row still yields
		// true.
		if(db.delete("team_info", "team_id = ?", new String[]{String.valueOf(teamid)}) >= 0)
			return true;
		return false;
	}
	
	// 팀멤버 추가
	public boolean insertMemberItem(String name, String number, int pclass, int ppos, int ppit, int phit, String page, String pphone, int pteam, String pbirth)
	{
		// Logs the core fields; the team id and birth date are not included.
		Logging.show("insertMemberItem : " + name + " " + number + " " + pclass + " " + ppos + " " + ppit + " " + phit + " " +
				page + " " + pphone);
		ContentValues row = new ContentValues();
		row.put("player_name", name);
		// The number arrives as a String but the column is INTEGER. SQLite column affinity stores
		// numeric text such as "17" as the integer 17.
		row.put("player_number", number);
		row.put("player_class", pclass);
		row.put("player_position", ppos);
		row.put("player_pitching", ppit);
		row.put("player_hitting", phit);
		row.put("player_age", page);
		row.put("player_phone_number", pphone);
		// On success, result is the new player_id, which the extra row below must reuse.
		long result = db.insert("team_member", null, row);
		if(result != -1)
		{
			// 추가 정보 테이블에도 추가
			row = new ContentValues();
			row.put("player_id", result);					// PK값은 기존에 테이블을 먼저 만들어서 삽입한 값을 넣어줘야한다.
			row.put("player_birth", pbirth);
			row.put("player_team_id", pteam);
			row.put("player_extra_1", "");
			row.put("player_extra_2", "");
			row.put("player_extra_3", "");
			row.put("player_extra_4", "");
			row.put("player_extra_5", "");
			// If this second insert fails, the team_member row written above stays in place and
			// the method returns false.
			if(db.insert("team_member_extra", null, row) != -1)
				return true;
			else
				return false;
		}
		return false;
	}
	
	// 팀멤버 정보 수정
	public boolean updateMemberItem(int player_id, String name, String number, int pclass, int ppos,
			int ppit, int phit, String page, String pphone, int pteam, String pbirth)
	{
		
		ContentValues row = new ContentValues();
		row.put("player_name", name);
		row.put("player_number", number);
		row.put("player_class", pclass);
		row.put("player_position", ppos);
		row.put("player_pitching", ppit);
		row.put("player_hitting", phit);
		row.put("player_age", page);
		row.put("player_phone_number", pphone);
		// Only when a team_member row was actually changed does the method go on to write the
		// extra table. An unknown player_id returns false with nothing written.
		long rownum = db.update("team_member", row, "player_id = ?", new String[]{String.valueOf(player_id)});
		if(rownum > 0)
		{
			// 추가 정보 테이블에도 추가
			row = new ContentValues();
			row.put("player_id", player_id);					// PK값은 기존에 테이블을 먼저 만들어서 삽입한 값을 넣어줘야한다.
			row.put("player_birth", pbirth);
			row.put("player_team_id", pteam);
			// The five spare columns are reset to empty strings on every update.
			row.put("player_extra_1", "");
			row.put("player_extra_2", "");
			row.put("player_extra_3", "");
			row.put("player_extra_4", "");
			row.put("player_extra_5", "");
			// Checks whether an extra row exists so that a member created without one, for example
			// after a failed second insert, gets one inserted instead of an update that would
			// match nothing.
			Cursor cursor = db.rawQuery("select * from team_member_extra where player_id = ?", new String[]{String.valueOf(player_id)});
			if(cursor != null)
			{
				if(cursor.moveToFirst()) // 있으면 업데이트
				{
					cursor.close();
					if(db.update("team_member_extra", row, "player_id = ?", new String[]{String.valueOf(player_id)}) > 0)
						return true;
					else
						return false;
				}
				else // 없으면 추가
				{
					cursor.close();
					if(db.insert("team_member_extra", null, row) != -1)
						return true;
					else
						return false;
				}
			}
			else
			{
				if(db.insert("team_member_extra", null, row) != -1)
					return true;
				else
					return false;
			}
		}
		return false;
	}
	
	// team_member 테이블 삭제
	public boolean deleteMember(int playerid)
	{
		// The && stops evaluation early, but each delete returns zero or more rows, so both run
		// and the player's rows are then removed from the lineup tables of every lineup.
		if(db.delete("team_member", "player_id = ?", new String[]{String.valueOf(playerid)}) >= 0 && 
				db.delete("team_member_extra", "player_id = ?", new String[]{String.valueOf(playerid)}) >= 0)
		{
			db.delete("lineup_key_player", "player_id = ?", new String[]{String.valueOf(playerid)});
			db.delete("lineup_add_player", "player_id = ?", new String[]{String.valueOf(playerid)});
			db.delete("lineup_add_player_extra", "player_id = ?", new String[]{String.valueOf(playerid)});
			db.delete("lineup_sub_player", "player_id = ?", new String[]{String.valueOf(playerid)});
			return true;
		}
		return false;
	}
	
	// team_member 테이블 전체 커서 반환
	public Cursor getTeamMember()
	{
		// The cursor is returned unclosed and unfiltered by team, and the caller must close it.
		Cursor cursor = db.rawQuery("select * from team_member", null);
		return cursor;
	}
	
	// team_member_extra 테이블의 전체 사이즈 반환
	public int getTeamMemberTotalSize()
	{
		// Counts rows in the extra table, so a team_member row with no extra row is not included.
		Cursor cursor = db.rawQuery("select * from team_member_extra", null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	// team_member_extra 테이블의 특정 팀의 멤버 수
	public int getTeamMemberSize(int team_id)
	{
		// Counts members whose extra row points at team_id. Members with no extra row are never
		// counted.
		Cursor cursor = db.rawQuery("select * from team_member_extra where player_team_id = ?", new String[]{String.valueOf(team_id)});
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	// 팀멤버 전부 가져옴
	public ArrayList<TeamMemberItem> getTeamMemberAllData(int team_id)
	{
		
		ArrayList<TeamMemberItem> return_item = new ArrayList<TeamMemberItem>();
		
		// Rows come back ordered by name. Every branch below reads team_member columns by index 0
		// to 8 in schema order: id, class, name, age, number, position, hitting, pitching, phone.
		Cursor cursor = db.rawQuery("select * from team_member order by player_name asc", null);
		TeamMemberItem item = null;
		String pbirth = "";
		if(cursor.moveToFirst())
		{
			do
			{
				// In the all-teams case the extra table is not read. Each item gets 10000 as its
				// team and an empty birth date, not the member's real values.
				if(team_id == 10000)
				{
					// 모든 팀을 가져오는 경우
					item = new TeamMemberItem(cursor.getInt(0),cursor.getInt(1),cursor.getString(2),cursor.getString(3),
							cursor.getString(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getString(8),team_id, "");
					return_item.add(item);
				}
				else
				{
					// Each member costs one more query. A member whose extra row is missing or
					// belongs to another team is left out of the list.
					int player_id = cursor.getInt(cursor.getColumnIndex("player_id"));
					// 해당 팀에 속한 선수의 추가 정보만 가져옴
					Cursor cursor_extra = db.rawQuery("select * from team_member_extra where player_id = ? and player_team_id = ?", 
							new String[]{String.valueOf(player_id),String.valueOf(team_id)});
					if(cursor_extra != null)
					{
						if(cursor_extra.moveToFirst())
						{
							int pteam = cursor_extra.getInt(cursor_extra.getColumnIndex("player_team_id")); 
							pbirth = cursor_extra.getString(cursor_extra.getColumnIndex("player_birth"));
							item = new TeamMemberItem(cursor.getInt(0),cursor.getInt(1),cursor.getString(2),cursor.getString(3),
									cursor.getString(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getString(8),pteam, pbirth);
							return_item.add(item);
						}
						cursor_extra.close();
					}
				}
			}while(cursor.moveToNext());
		}
		cursor.close();
		return return_item;
	}
	
	public ArrayList<TeamMemberItem> getTeamMemberAllDataWithSort(int sort_type, int team_id)
	{
		
		ArrayList<TeamMemberItem> return_item = new ArrayList<TeamMemberItem>();
		
		// querystring 구성 (정렬 타입 71 ~ 76)
		String querystring = "select * from team_member order by ";
		// Picks the ORDER BY column from sort_type. For example, 73 builds "select * from
		// team_member order by player_number asc", and 76 sorts by position.
		switch(sort_type)
		{
		case 71:
			querystring += "player_id asc";
			break;
		case 72:
			querystring += "player_name asc";
			break;
		case 73:
			querystring += "player_number asc";
			break;
		case 74:
			querystring += "player_pitching asc";
			break;
		case 75:
			querystring += "player_hitting asc";
			break;
		case 76:
			querystring += "player_position asc";
			break;
		}
		
		Cursor cursor = db.rawQuery(querystring, null);
		TeamMemberItem item = null;
		String pbirth = "";
		if(cursor.moveToFirst())
		{
			do
			{
				int player_id = cursor.getInt(cursor.getColumnIndex("player_id"));
				int player_team_id = -1;
				pbirth = "";
				// For all teams, the extra row is looked up by player only. For a specific team,
				// the player and team must both match. If nothing is found, player_team_id stays
				// -1 and pbirth stays "".
				Cursor cursor_extra = (team_id == 10000) ? db.rawQuery("select * from team_member_extra where player_id = ?", new String[]{String.valueOf(player_id)}) :
						db.rawQuery("select * from team_member_extra where player_id = ? and player_team_id = ?", 
						new String[]{String.valueOf(player_id),String.valueOf(team_id)});
				if(cursor_extra != null)
				{
					if(cursor_extra.moveToFirst())
					{
						player_team_id	= cursor_extra.getInt(cursor_extra.getColumnIndex("player_team_id"));
						pbirth = cursor_extra.getString(cursor_extra.getColumnIndex("player_birth"));
					}
					cursor_extra.close();
				}
				// Unlike getTeamMemberAllData, this all-teams branch reports the real team id and
				// birth date from the extra row. A member with no extra row is still listed, with
				// team -1.
				if(team_id == 10000)
				{
					// 모든 팀을 가져오는 경우
					item = new TeamMemberItem(cursor.getInt(0),cursor.getInt(1),cursor.getString(2),cursor.getString(3),
							cursor.getString(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getString(8),
							player_team_id, pbirth);
					return_item.add(item);
				}
				else
				{
					// Relies on -1 never being a stored team id. A member of another team, or with
					// no extra row, stays at -1 and is skipped.
					if(player_team_id != -1) // 팀 정보가 있을때 (선수 정보가 현재 팀에 포함이 되어있으면)
					{
						item = new TeamMemberItem(cursor.getInt(0),cursor.getInt(1),cursor.getString(2),cursor.getString(3),
								cursor.getString(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getString(8),
								player_team_id, pbirth);
						return_item.add(item);
					}
				}
			}while(cursor.moveToNext());
		}
		cursor.close();
		return return_item;
	}
	
	// 팀멤버 한명 정보 가져옴
	public TeamMemberItem getTeamMemberWithId(int player_id)
	{
		
		TeamMemberItem return_item = null;
		
		// Returns null when no team_member row has this id. When the member exists but has no
		// extra row, the item gets team -1 and an empty birth date.
		Cursor cursor = db.rawQuery("select * from team_member where player_id = ?", new String[]{String.valueOf(player_id)});
		if(cursor.moveToFirst())
		{
			do
			{
				String pbirth = "";
				int pteam = -1;
				Cursor cursor_extra = db.rawQuery("select * from team_member_extra where player_id = ?", new String[]{String.valueOf(player_id)});
				if(cursor_extra != null)
				{
					if(cursor_extra.moveToFirst())
					{
						pteam = cursor_extra.getInt(cursor_extra.getColumnIndex("player_team_id")); 
						pbirth = cursor_extra.getString(cursor_extra.getColumnIndex("player_birth"));
					}
					cursor_extra.close();
				}
				return_item = new TeamMemberItem(cursor.getInt(0),cursor.getInt(1),cursor.getString(2),cursor.getString(3),
						cursor.getString(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7),cursor.getString(8),pteam,pbirth);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return return_item;
	}
	
	// 라인업 추가, 추가된 라인업 id 반환 (실패시 -1)
	public long insertLineUpList(String title, String date, int team_id)
	{
		ContentValues row = new ContentValues(); 
		long result = 0;
		
		row.put("title", title);
		row.put("date", date);
		// The lineup_list row must be inserted first because its generated lineup_id becomes the
		// key of the extra row.
		result = db.insert("lineup_list", null, row);
		Logging.show("insertLineUpList result : " + result);
		if(result != -1)
		{
			row = new ContentValues();
			row.put("lineup_id", result);
			row.put("lineup_team_id", team_id);
			row.put("lineup_extra_1", "");
			row.put("lineup_extra_2", "");
			row.put("lineup_extra_3", "");
			row.put("lineup_extra_4", "");
			row.put("lineup_extra_5", "");
			long result2 = db.insert("lineup_list_extra", null, row);
			Logging.show("insertLineUpList result2 : " + result2);
			// A failed extra insert reports -1 to the caller even though the lineup_list row
			// already written remains.
			if(result2 == -1)
				result = -1;
		}
		return result;
	}
	
	// 라인업 수정 (제목, 날짜, 팀)
	public boolean updateLineUpList(int lineUpId, String title, String date, int teamId)
	{
		ContentValues row = new ContentValues();
		row.put("title", title);
		row.put("date", date);
		// The result depends only on the lineup_list update. The extra-table update's row count is
		// ignored, so a lineup with no extra row still returns true.
		if(db.update("lineup_list", row, "lineup_id = ?", new String[]{String.valueOf(lineUpId)}) > 0)
		{
			row = new ContentValues();
			row.put("lineup_team_id", teamId);
			db.update("lineup_list_extra", row, "lineup_id = ?", new String[]{String.valueOf(lineUpId)});
			return true;
		}
		return false;
	}
	
	public ArrayList<TeamLineUpListItem> getTeamLineUpAllData()
	{
		ArrayList<TeamLineUpListItem> return_item = new ArrayList<TeamLineUpListItem>();
		
		// Sorted by descending id, so the most recently inserted lineup comes first.
		Cursor cursor = db.rawQuery("select * from lineup_list order by lineup_id desc", null);
		TeamLineUpListItem item = null;
		if(cursor.moveToFirst())
		{
			do
			{
				Cursor cursor_extra = db.rawQuery("select * from lineup_list_extra where lineup_id = ?", new String[]{String.valueOf(cursor.getInt(0))});
				if(cursor_extra != null)
				{
					// cursor_extra.getInt(1) is lineup_team_id. A lineup with no extra row gets
					// 10000, the same value the member queries use for all teams.
					if(cursor_extra.moveToFirst())
						item = new TeamLineUpListItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor_extra.getInt(1));
					else
						item = new TeamLineUpListItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), 10000);
					cursor_extra.close();
				}
				else
					item = new TeamLineUpListItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), 10000);
				return_item.add(item);
			}while(cursor.moveToNext());
		}
		cursor.close();
		
		return return_item;
	}
	
	/**
	 * Follows the same team-id rules as getTeamLineUpAllData for a single id, and returns null
	 * when no lineup_list row matches.
	 */
	public TeamLineUpListItem getTeamLineUpWithId(int lineupid)
	{
		TeamLineUpListItem return_item = null;
		
		Cursor cursor = db.rawQuery("select * from lineup_list where lineup_id = ?", new String[]{String.valueOf(lineupid)});
		if(cursor.moveToFirst())
		{
			do
			{
				Cursor cursor_extra = db.rawQuery("select * from lineup_list_extra where lineup_id = ?", new String[]{String.valueOf(cursor.getInt(0))});
				if(cursor_extra != null)
				{
					if(cursor_extra.moveToFirst())
						return_item = new TeamLineUpListItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor_extra.getInt(1));
					else
						return_item = new TeamLineUpListItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), 10000);
					cursor_extra.close();
				}
				else
					return_item = new TeamLineUpListItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), 10000);
				
			}while(cursor.moveToNext());
		}
		cursor.close();
		
		return return_item;
	}
	
	// 라인업 테이블 삭제
	public boolean deleteLineUpList(int lineup_id)
	{
		// Only the lineup_list row is removed. Its extra, player and type rows are cleared through
		// their own delete methods keyed by lineup id.
		if(db.delete("lineup_list", "lineup_id = ?", new String[]{String.valueOf(lineup_id)}) >= 0)
			return true;
		return false;
	}
	
	// 핵심 선수 추가
	public boolean insertLineUpKeyPlayer(int lineUpId, int lineup_num, int id, String name, int pos)
	{
		ContentValues row = new ContentValues();
		row.put("lineup_id", lineUpId);
		row.put("lineup_num", lineup_num);
		row.put("player_id", id);
		row.put("player_name", name);
		row.put("player_position", pos);
		// Rows have no unique key, so calling this twice with the same values stores duplicate
		// entries.
		long resultid = db.insert("lineup_key_player", null, row);
		if(resultid == -1)
			return false;
		else
			return true;
	}
	
	// 핵심 선수 정보 가져옴
	public ArrayList<KeyPlayerData> getKeyPlayerData(int lineup_id)
	{
		ArrayList<KeyPlayerData> return_item = new ArrayList<KeyPlayerData>();
		
		// Ordered by lineup_num. Each KeyPlayerData receives lineup_num, player_id, player_name
		// and player_position, read as columns 1 to 4.
		Cursor cursor = db.rawQuery("select * from lineup_key_player where lineup_id = ? order by lineup_num asc", new String[]{String.valueOf(lineup_id)});
		KeyPlayerData item = null;
		if(cursor.moveToFirst())
		{
			do
			{
				item = new KeyPlayerData(cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4));
				return_item.add(item);
			}while(cursor.moveToNext());
		}
		cursor.close();
		
		return return_item;
	}
	
	public Cursor getKeyPlayer()
	{
		// The caller receives an open cursor over key player rows from every lineup and must close
		// it.
		Cursor cursor = db.rawQuery("select * from lineup_key_player", null);
		return cursor;
	}
	
	// 핵심 선수 테이블 삭제 (특정 라인업)
	public boolean deleteLineUpKeyPlayer(int lineupid)
	{
		if(db.delete("lineup_key_player", "lineup_id = ?", new String[]{String.valueOf(lineupid)}) >= 0)
			return true;
		return false;
	}
	
	// 핵심 선수 테이블 삭제 (특정 선수)
	public boolean deleteKeyPlayer(int player_id)
	{
		if(db.delete("lineup_key_player", "player_id = ?", new String[]{String.valueOf(player_id)}) >= 0)
			return true;
		return false;
	}
	
	// 대표 선수 추가
	public boolean insertLineUpAddPlayer(int lineUpId, int id, int lineup_num, String name, int pos)
	{
		// Writes two rows. If the first insert fails nothing is stored. If the second fails, the
		// lineup_add_player row stays without a position.
		ContentValues row = new ContentValues();
		row.put("lineup_id", lineUpId);
		row.put("player_id", id);
		row.put("lineup_num", lineup_num);
		row.put("player_name", name);
		long resultid = db.insert("lineup_add_player", null, row);
		if(resultid == -1)
			return false;
		
		// 추가 테이블에도 추가
		row = new ContentValues();
		row.put("lineup_id", lineUpId);
		row.put("player_id", id);
		row.put("player_position", pos);
		resultid = db.insert("lineup_add_player_extra", null, row);
		if(resultid == -1)
			return false;
		else
			return true;
	}
	
	// 대표 선수 정보 가져옴
	public ArrayList<AddPlayerData> getAddPlayerData(int lineup_id)
	{
		ArrayList<AddPlayerData> return_item = new ArrayList<AddPlayerData>();
		
		int id = 0;
		Cursor cursor = db.rawQuery("select * from lineup_add_player where lineup_id = ? order by lineup_num asc", new String[]{String.valueOf(lineup_id)});
		AddPlayerData item = null;
		if(cursor.moveToFirst())
		{
			do
			{
				// For each added player this runs up to two further queries: one for its position
				// in the extra table and one for its current row in team_member.
				id = cursor.getInt(cursor.getColumnIndex("player_id"));
				Cursor cursor_extra = db.rawQuery("select * from lineup_add_player_extra where lineup_id = ? and player_id = ?", 
						new String[]{String.valueOf(lineup_id),String.valueOf(id)});
				if(cursor_extra != null)
				{
					if(cursor_extra.moveToFirst())
					{
						// 기존에 팀멤버에 추가되어 있던 선수이면 
						Cursor cursor_temp = db.rawQuery("select * from team_member where player_id = ?", new String[]{String.valueOf(id)});
						int playerbacknumber = 0;
						if(cursor_temp != null && cursor_temp.moveToFirst())
						{
							// 수정된 백넘버 추가
							playerbacknumber = cursor_temp.getInt(cursor_temp.getColumnIndex("player_number"));
							// The second argument comes from the live team_member row, so a back
							// number edited after the lineup was saved shows up here.
							item = new AddPlayerData(cursor.getInt(1), playerbacknumber, cursor.getString(3), cursor_extra.getInt(cursor_extra.getColumnIndex("player_position")));
							return_item.add(item);
						}
						else
						{
							// 라인업에는 추가되어있던 선수이지만 팀멤버에서 삭제된 선수이면
							item = new AddPlayerData(cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor_extra.getInt(cursor_extra.getColumnIndex("player_position")));
							return_item.add(item);
						}
						cursor_temp.close();
					}
					else
					{
						// 추가 정보가 없는 선수는 포지션 -1 로 처리
						item = new AddPlayerData(cursor.getInt(1), cursor.getInt(2), cursor.getString(3), -1);
						return_item.add(item);
					}
					cursor_extra.close();
				}
				else
				{
					// 추가 정보가 없는 선수는 포지션 -1 로 처리
					item = new AddPlayerData(cursor.getInt(1), cursor.getInt(2), cursor.getString(3), -1);
					return_item.add(item);
				}
				
			}while(cursor.moveToNext());
		}
		cursor.close();
		
		return return_item;
	}
	
	public Cursor getAddPlayer()
	{
		Cursor cursor = db.rawQuery("select * from lineup_add_player", null);
		return cursor;
	}
	
	public Cursor getAddPlayerExtra()
	{
		Cursor cursor = db.rawQuery("select * from lineup_add_player_extra", null);
		return cursor;
	}
	
	// 대표 선수 테이블 삭제 (특정 라인업)
	public boolean deleteLineUpAddPlayer(int lineupid)
	{
		// The extra-table delete runs only after the main delete returns. Either delete returns
		// zero or more rows, so a lineup with no added players still yields true.
		if(db.delete("lineup_add_player", "lineup_id = ?", new String[]{String.valueOf(lineupid)}) >= 0)
		{
			if(db.delete("lineup_add_player_extra", "lineup_id = ?", new String[]{String.valueOf(lineupid)}) >= 0)
				return true;
			else
				return false;
		}
		return false;
	}
	
	// 대표 선수 테이블 삭제 (특정 선수)
	public boolean deleteAddPlayer(int player_id)
	{
		// Removes this player's added-player rows and positions from every lineup, not just one.
		if(db.delete("lineup_add_player", "player_id = ?", new String[]{String.valueOf(player_id)}) >= 0)
		{
			if(db.delete("lineup_add_player_extra", "player_id = ?", new String[]{String.valueOf(player_id)}) >= 0)
				return true;
			else
				return false;
		}
		return false;
	}
	
	// 서브 선수 추가
	public boolean insertLineUpSubPlayer(int lineUpId, int id, String name)
	{
		ContentValues row = new ContentValues();
		row.put("lineup_id", lineUpId);
		row.put("player_id", id);
		row.put("player_name", name);
		// Rows have no unique key, so inserting the same player twice for a lineup stores two
		// rows.
		long resultid = db.insert("lineup_sub_player", null, row);
		if(resultid == -1)
			return false;
		else
			return true;
	}
	
	// 서브 선수 정보 가져옴
	public ArrayList<SubPlayerData> getSubPlayerData(int lineup_id)
	{
		ArrayList<SubPlayerData> return_item = new ArrayList<SubPlayerData>();
		
		// There is no ORDER BY, so rows come back in whatever order SQLite returns them. Each
		// SubPlayerData gets player_id from column 1 and the name from column 2.
		Cursor cursor = db.rawQuery("select * from lineup_sub_player where lineup_id = ?", new String[]{String.valueOf(lineup_id)});
		SubPlayerData item = null;
		if(cursor.moveToFirst())
		{
			do
			{
				item = new SubPlayerData(cursor.getInt(1), cursor.getString(2));
				return_item.add(item);
			}while(cursor.moveToNext());
		}
		cursor.close();
		
		return return_item;
	}
	
	public Cursor getSubPlayer()
	{
		Cursor cursor = db.rawQuery("select * from lineup_sub_player", null);
		return cursor;
	}
	
	// 서브 선수 테이블 삭제 (특정 라인업)
	public boolean deleteLineUpSubPlayer(int lineupid)
	{
		if(db.delete("lineup_sub_player", "lineup_id = ?", new String[]{String.valueOf(lineupid)}) >= 0)
			return true;
		return false;
	}
	
	// 서브 선수 테이블 삭제 (특정 선수)
	public boolean deleteSubPlayer(int player_id)
	{
		// Removes the player from the sub lists of every lineup.
		if(db.delete("lineup_sub_player", "player_id = ?", new String[]{String.valueOf(player_id)}) >= 0)
			return true;
		else
			return false;
	}
	
	// 선수 타입 추가
	public long insertLineUpType(int lineup_id, int type1, int type2, int type3)
	{
		ContentValues row = new ContentValues();
		row.put("lineup_id", lineup_id);
		row.put("type_1", type1);
		row.put("type_2", type2);
		row.put("type_3", type3);
		// Does not check for an existing row. Callers should use isExistLineUpType to choose
		// between this and updateLineUpType, or a lineup can end up with several type rows.
		return db.insert("lineup_type", null, row);
	}
	// 선수 타입 수정
	public boolean updateLineUpType(int lineup_id, int type1, int type2, int type3)
	{
		ContentValues row = new ContentValues();
		// lineup_id is rewritten with the same value it is matched on, so the row keeps its key.
		row.put("lineup_id", lineup_id);
		row.put("type_1", type1);
		row.put("type_2", type2);
		row.put("type_3", type3);
		if(db.update("lineup_type", row, "lineup_id = ?", new String[]{String.valueOf(lineup_id)}) > 0)
			return true;
		else
			return false;
	}
	
	// 특정 라인업에 타입이 있는지 여부를 확인
	public boolean isExistLineUpType(int lineup_id)
	{
		int num = -1;
		// count(*) always yields exactly one row, so num becomes the match count, and 0 gives
		// false.
		Cursor cursor = db.rawQuery("select count(*) from lineup_type where lineup_id = ?", new String[]{String.valueOf(lineup_id)});
		if(cursor.moveToFirst())
			num = cursor.getInt(0);
		cursor.close();
		if(num > 0)
			return true;
		else
			return false;
	}
	
	// 특정라인업의 선수 타입 전체를 가져옴
	public LineUpType getLineUpType(int lineup_id)
	{
		
		LineUpType return_item = null;
		
		Cursor cursor = db.rawQuery("select * from lineup_type where lineup_id = ?", new String[]{String.valueOf(lineup_id)});
		if(cursor.moveToFirst())
		{
			do
			{
				// If several type rows share a lineup_id, the last one read wins. The result is
				// null when there are none.
				return_item = new LineUpType(cursor.getInt(1),cursor.getInt(2),cursor.getInt(3));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return return_item;
	}
	
	// 선수 타입 테이블 삭제 (특정 라인업)
	public boolean deleteLineUpType(int lineupid)
	{
		if(db.delete("lineup_type", "lineup_id = ?", new String[]{String.valueOf(lineupid)}) >= 0)
			return true;
		return false;
	}
	
	// 전체 팀 수
	public int getCountTeamInfo()
	{
		Cursor cursor = db.rawQuery("select count(*) from team_info", null);
		// count(*) always returns one row, so moveToFirst succeeds even on an empty table, and the
		// count is then 0.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}
	
	// 팀 이름으로 반환
	public String getTeamName(int team_id)
	{
		String return_name = null;
		Cursor cursor = db.rawQuery("select * from team_info where team_id = ?", new String[]{String.valueOf(team_id)});
		if(cursor != null && cursor.moveToFirst())
		{
			// return_name stays null when no team has this id.
			return_name = cursor.getString(cursor.getColumnIndex("team_name"));
		}
		cursor.close();
		return return_name;
	}
	
	// 트랜잭션 시작
	public void beginTransaction()
	{
		// Must be paired with endTransaction. Until then, writes from every method here stay
		// pending.
		db.beginTransaction();
	}
	
	public void endTransaction()
	{
		// Marks the transaction successful before ending it, so every change since
		// beginTransaction is committed, with no rollback path here. Calling this with no open
		// transaction makes Android's SQLiteDatabase throw an IllegalStateException.
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	// 전체 테이블 삭제
	public void deleteAllData()
	{
		// Empties every table but keeps the schema. AUTOINCREMENT counters are not reset, so new
		// team, member and lineup ids continue past the previous highest values.
		db.delete("team_info", null, null);
		db.delete("team_member", null, null);
		db.delete("team_member_extra", null, null);
		db.delete("lineup_list", null, null);
		db.delete("lineup_list_extra", null, null);
		db.delete("lineup_key_player", null, null);
		db.delete("lineup_add_player", null, null);
		db.delete("lineup_add_player_extra", null, null);
		db.delete("lineup_sub_player", null, null);
		db.delete("lineup_type", null, null);
	}
}
