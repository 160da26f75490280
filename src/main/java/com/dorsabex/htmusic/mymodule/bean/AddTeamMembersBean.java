package com.dorsabex.htmusic.mymodule.bean;

import java.io.Serializable;

/**
 * A team member as the team certification form holds and sends it.
 */
public class AddTeamMembersBean {

    public static class DataBean implements Serializable {
        /** Tells the form's members apart while they are edited. */
        public String tag;
        public String name;
        public String phonenumber;
        /** The member's work type. */
        public String type;
    }
}
