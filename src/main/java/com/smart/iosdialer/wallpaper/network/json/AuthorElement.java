/*
 * Gson target for one feed author, holding an Email and a Name object that each wrap one string.
 */
package com.smart.iosdialer.wallpaper.network.json;

public class AuthorElement {
    private Email email;
    private Name name;

    public void setEmail(Email email) {
        this.email = email;
    }

    public Email getEmail() {
        return email;
    }

    public void setName(Name name) {
        this.name = name;
    }

    public Name getName() {
        return name;
    }
}
