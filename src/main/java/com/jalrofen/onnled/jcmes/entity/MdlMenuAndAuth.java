/*
 * Identifies a menu entry by mnid and, in the nested Auth, an operation permission by mpid. For
 * both, equals and hashCode use only the id, so hashed sets, maps and list lookups treat two
 * objects with the same id as equal even when their names differ. The constructors that take only
 * an id therefore build objects that still match fully named entries.
 */
package com.jalrofen.onnled.jcmes.entity;

public class MdlMenuAndAuth {
    //菜单id
    private int mnid;

    private String mnMenuName;



    public MdlMenuAndAuth() {
    }

    public MdlMenuAndAuth(int mnid, String mnMenuName) {
        this.mnid = mnid;
        this.mnMenuName = mnMenuName;
    }

    /**
     * Leaves the name null; because equals compares only mnid, this object still equals a named
     * entry with the same id.
     */
    public MdlMenuAndAuth(int mnid) {
        this.mnid = mnid;
    }

    /**
     * Requires the exact same class, so an instance of a subclass never equals one of this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MdlMenuAndAuth mdlMenuAndAuth = (MdlMenuAndAuth) o;
        return mnid == mdlMenuAndAuth.mnid;
    }

    @Override
    public int hashCode() {
        return mnid;
    }


    public int getMnid() {
        return mnid;
    }

    public void setMnid(int mnid) {
        this.mnid = mnid;
    }

    public String getMnMenuName() {
        return mnMenuName;
    }

    public void setMnMenuName(String mnMenuName) {
        this.mnMenuName = mnMenuName;
    }

    @Override
    public String toString() {
        return "{" +
                "\"mnid\":" + mnid +
                ", \"mnMenuName\":\"" + mnMenuName + '\"' +
                '}';
    }

    /**
     * Mirrors the outer class: equality and hash depend only on mpid, and the name is ignored.
     */
    public static class Auth {

        //操作权限id
        private int mpid;

        //操作权限名称
        private String mpOperationName;

        public Auth() {
        }

        /**
         * Name stays null; the object still equals any Auth that has the same mpid.
         */
        public Auth(int mpid) {
            this.mpid = mpid;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Auth auth = (Auth) o;
            return mpid == auth.mpid;
        }

        @Override
        public int hashCode() {
            return mpid;
        }

        public int getMpid() {
            return mpid;
        }

        public void setMpid(int mpid) {
            this.mpid = mpid;
        }

        public String getMpOperationName() {
            return mpOperationName;
        }

        public void setMpOperationName(String mpOperationName) {
            this.mpOperationName = mpOperationName;
        }

        @Override
        public String toString() {
            return "{" +
                    "\"mpid\":" + mpid +
                    ", \"mpOperationName\":'" + mpOperationName + '\'' +
                    '}';
        }
    }
}
