/*
 * Root of the clubs data: the list of Club entries.
 */
package com.peldano.model.clubs;

import java.util.List;

public class Clubs {
    public List<Club> clubs;
}
