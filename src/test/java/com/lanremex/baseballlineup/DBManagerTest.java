/*
 * Checks, through the DBManager singleton, how member queries treat a member whose
 * team_member_extra row is missing and how edits repair it. One test inserts two teams and two
 * members, one of whom fails the extra insert. It then follows that member through the per-team,
 * total and all-member queries, an edit that writes the extra row, an edit of an unknown id, and a
 * move between teams.
 */
package com.lanremex.baseballlineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanremex.baseballlineup.data.TeamMemberItem;
import com.lanremex.baseballlineup.db.DBManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The member queries that join team_member with team_member_extra, and what a missing extra row means. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    @Before
    public void setUp() {
        // Each test builds its data on what TestSupport.freshState() leaves, and member ids count
        // from 1 here, as lee = 2 assumes.
        TestSupport.freshState();
    }

    @After
    public void tearDown() {
        TestSupport.closeDatabase();
    }

    @Test
    public void memberQueriesFollowTheExtraTable() {
        DBManager db = DBManager.getInstance();
        int tigers = (int) db.insertTeamInfoDataIdx("Tigers");
        int bears = (int) db.insertTeamInfoDataIdx("Bears");
        assertTrue(db.insertMemberItem("Kim", "7", 0, 0, 0, 0, "", "", tigers, "19900315"));
        // A null birth fails the extra row: the main row stays, with no team.
        assertFalse(db.insertMemberItem("Lee", "8", 0, 0, 0, 0, "", "", bears, null));
        // Lee was the second insert, so his main row has id 2 even though the insert returned
        // false.
        int lee = 2;

        assertEquals(-1, db.getTeamMemberWithId(lee).getPlayerTeamId());
        assertEquals("", db.getTeamMemberWithId(lee).getPlayerBirth());
        assertEquals(0, db.getTeamMemberSize(bears));
        // The total counts only Kim: Lee, with no extra row, is left out, though the all-member
        // query below still lists him.
        assertEquals(1, db.getTeamMemberTotalSize());
        assertTrue(db.getTeamMemberAllData(bears).isEmpty());
        assertTrue(db.getTeamMemberAllDataWithSort(72, bears).isEmpty());
        // Team id 10000 returns every member here, both rows, the teamless Lee included.
        List<TeamMemberItem> all = db.getTeamMemberAllDataWithSort(72, 10000);
        assertEquals(2, all.size());
        // "All" gives each member their own team and birth.
        assertEquals(tigers, all.get(0).getPlayerTeamId());
        assertEquals("19900315", all.get(0).getPlayerBirth());
        assertEquals(-1, all.get(1).getPlayerTeamId());
        assertEquals(2, db.getTeamMemberAllData(10000).size());

        // An edit writes the missing extra row.
        assertTrue(db.updateMemberItem(lee, "Lee", "8", 0, 0, 0, 0, "", "", bears, "20000102"));
        TeamMemberItem edited = db.getTeamMemberAllData(bears).get(0);
        assertEquals("Lee", edited.getPlayerName());
        assertEquals("20000102", edited.getPlayerBirth());
        // The edit inserted Lee's extra row, so the total rises from 1 to 2.
        assertEquals(2, db.getTeamMemberTotalSize());
        // Id 99 has no main row, so the update fails and writes no extra row; the total stays at
        // 2.
        assertFalse(db.updateMemberItem(99, "Nobody", "1", 0, 0, 0, 0, "", "", bears, ""));
        assertEquals(2, db.getTeamMemberTotalSize());

        // A move to another team leaves the old team's list.
        assertTrue(db.updateMemberItem(1, "Kim", "7", 0, 0, 0, 0, "", "", bears, "19900315"));
        assertTrue(db.getTeamMemberAllDataWithSort(71, tigers).isEmpty());
        assertEquals(2, db.getTeamMemberSize(bears));
        assertEquals("[Kim, Lee]", names(db.getTeamMemberAllDataWithSort(72, bears)));
    }

    private static String names(List<TeamMemberItem> members) {
        StringBuilder text = new StringBuilder();
        for (TeamMemberItem member : members) {
            text.append(text.length() == 0 ? "[" : ", ").append(member.getPlayerName());
        }
        return text.append("]").toString();
    }
}
