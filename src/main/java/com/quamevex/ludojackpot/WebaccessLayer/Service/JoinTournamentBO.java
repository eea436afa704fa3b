/*
 * Request body carrying the ID of the tournament to join, which Gson writes under the key
 * TournamentId.
 */
package com.quamevex.ludojackpot.WebaccessLayer.Service;

import com.google.gson.annotations.SerializedName;

public class JoinTournamentBO
{

    @SerializedName("TournamentId")
    public String TournamentId;

}
