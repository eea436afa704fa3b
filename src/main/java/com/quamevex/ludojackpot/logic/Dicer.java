/*
 * Rolls a six-sided die with SecureRandom, returning 1 to 6.
 */
package com.quamevex.ludojackpot.logic;

import java.security.SecureRandom;

class Dicer {
    int rollDice(BoardModel boardDetails){
        SecureRandom secureRandom = new SecureRandom();
        byte[] randomBytes = new byte[6];
        secureRandom.nextBytes(randomBytes);
        return secureRandom.nextInt(6)+1;
    }
}
