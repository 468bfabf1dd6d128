/*
 * Carries a fund amount together with a list of customers, read only through getters. The nested
 * CustomersBean holds a total count and the rows, and each ListBean is one customer with a numeric
 * status. No setters or constructors are declared, so fields are filled only by reflection or keep
 * their defaults.
 */
package com.jalrofen.onnled.jcmes.entity;

import java.util.List;

/**
 * 代理的基金和客户列表
 */
public class MdlPFundCostomer {

    private double fund;//基金
    private CustomersBean customers;

    public double getFund() {
        return fund;
    }

    public CustomersBean getCustomers() {
        return customers;
    }

    public static class CustomersBean {

        /**
         * total is stored apart from list and is never checked against list.size(); list is null
         * when absent.
         */
        private int total;
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String clientName;
            private String phone;
            private int status;//1试用中 3已过期 4上线成功 -1未使用 -2未领取 -4上线失败
            /**
             * Kept as text; it is never parsed here.
             */
            private String date;

            public String getClientName() {
                return clientName;
            }

            public String getPhone() {
                return phone;
            }

            public int getStatus() {
                return status;
            }

            public String getDate() {
                return date;
            }
        }
    }
}
