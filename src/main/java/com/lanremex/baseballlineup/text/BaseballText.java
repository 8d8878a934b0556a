/*
 * Turns the app's integer codes for a member's role, field position, batting side and throwing
 * side into display strings from the app's string resources. Each method is a standalone lookup
 * with no shared state. A code that matches no case returns null, so callers must handle a null
 * result.
 */
package com.lanremex.baseballlineup.text;

import android.content.Context;

import com.lanremex.baseballlineup.R;

public class BaseballText {
    /**
     * Codes 0 to 2 map to the member, coach and manager strings; any other value returns null.
     */
    public static String getPlayerClass(Context context, int playerClass) {
        // Stays null unless a case matches, and that null is the result for unknown codes.
        String name = null;

        switch (playerClass) {
            case 0: // 회원
                name = context.getString(R.string.baseball_class_member);
                break;
            case 1: // 코치
                name = context.getString(R.string.baseball_class_coach);
                break;
            case 2: // 감독
                name = context.getString(R.string.baseball_class_manager);
                break;
        }

        return name;
    }

    /**
     * Codes run from -1, an explicit "none" entry, through 11. Codes 0 to 8 cover the fielders and
     * DH, and 9 to 11 split pitchers into starter, reliever and closer. Values outside -1 to 11
     * return null.
     */
    public static String getPlayerPosition(Context context, int playerPosition) {
        String name = null;

        switch (playerPosition) {
            case -1: // 없음
                name = context.getString(R.string.baseball_position_none);
                break;
            case 0: // 포수
                name = context.getString(R.string.baseball_position_catcher);
                break;
            case 1: // 1루수
                name = context.getString(R.string.baseball_position_1_base);
                break;
            case 2: // 2루수
                name = context.getString(R.string.baseball_position_2_base);
                break;
            case 3: // 유격수
                name = context.getString(R.string.baseball_position_short);
                break;
            case 4: // 3루수
                name = context.getString(R.string.baseball_position_3_base);
                break;
            case 5: // 좌익수
                name = context.getString(R.string.baseball_position_left);
                break;
            case 6: // 중견수
                name = context.getString(R.string.baseball_position_center);
                break;
            case 7: // 우익수
                name = context.getString(R.string.baseball_position_right);
                break;
            case 8: // DH
                name = context.getString(R.string.baseball_position_dh);
                break;
            case 9: // 선발투수
                name = context.getString(R.string.baseball_position_pitcher_start);
                break;
            case 10: // 중계투수
                name = context.getString(R.string.baseball_position_pitcher_relief);
                break;
            case 11: // 마무리투수
                name = context.getString(R.string.baseball_position_pitcher_close);
                break;
        }

        return name;
    }

    /**
     * 0 means right-handed batting and 1 left-handed; any other value returns null.
     */
    public static String getPlayerHit(Context context, int playerHit) {
        String name = null;

        switch (playerHit) {
            case 0: // 우타
                name = context.getString(R.string.baseball_hit_right);
                break;
            case 1: // 좌타
                name = context.getString(R.string.baseball_hit_left);
                break;
        }

        return name;
    }

    /**
     * Uses the same 0 right, 1 left scheme as getPlayerHit, but for throwing, and resolves to the
     * separate pitch strings.
     */
    public static String getPlayerPitching(Context context, int playerPitching) {
        String name = null;

        switch (playerPitching) {
            case 0: // 우투
                name = context.getString(R.string.baseball_pitch_right);
                break;
            case 1: // 좌투
                name = context.getString(R.string.baseball_pitch_left);
                break;
        }

        return name;
    }
}
