/*
 * Carries AccessToken, TokenType and ExpiresIn, all three kept as strings.
 */
package com.peldano.model.fusion;

public class Token {
    public String AccessToken;
    public String TokenType;
    public String ExpiresIn;
}
