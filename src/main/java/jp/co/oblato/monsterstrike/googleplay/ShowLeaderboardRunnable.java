/*
 * Opens the screen for one fixed leaderboard, using the context and client shared through
 * MSGooglePlayUtils' static fields. showLeaderboard posts it to the UI thread.
 */
package jp.co.oblato.monsterstrike.googleplay;

import com.google.android.gms.games.Games;

import jp.co.oblato.monsterstrike.MonsterStrike;

class ShowLeaderboardRunnable implements Runnable{
    @Override
    public void run() {
        ((MonsterStrike)MSGooglePlayUtils.context).startActivityForResult(Games.Leaderboards.getLeaderboardIntent(MSGooglePlayUtils.client, "LEADERBOARD_ID_PLACEHOLDER"), MonsterStrike.PLAY_GAME_SERVICES_REQUEST);
    }
}
