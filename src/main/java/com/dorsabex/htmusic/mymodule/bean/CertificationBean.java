package com.dorsabex.htmusic.mymodule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /member.auth/status: the user's certification state and what was submitted for it. It travels to the
 * certification screens, so it is Serializable.
 */
public class CertificationBean extends BaseBean implements Serializable {
    public DataBean data;

    public static class DataBean implements Serializable {
        public UserBean user;
        public AuthBean auth;
        /** 3 when the team certification has passed. */
        public int team_state;
    }

    public static class UserBean implements Serializable {
        /** 0 profile not completed, 3 certified. */
        public int is_auth;
        /** 1 personal, 2 team. */
        public int distinction;
        public int auth_state;
    }

    public static class AuthBean implements Serializable {
        public String reason;
        public String name;
        public String realname;
        public String phone;
        public String number;
        public List<TeamMemberBean> team_member;
    }

    public static class TeamMemberBean implements Serializable {
        public String work_type;
        public String name;
        public String phone;
    }
}
