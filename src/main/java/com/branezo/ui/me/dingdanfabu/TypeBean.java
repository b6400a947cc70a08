/*
 * Holds a reply's list of id and name types. It extends the raw BaseBean and keeps its entries in
 * list rather than behind getData, and JsonResponseParser parses it as the xUtils annotation
 * directs.
 */
package com.branezo.ui.me.dingdanfabu;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class TypeBean extends BaseBean {
    private List<Type> list;

    public List<Type> getList() {
        return list;
    }

    public void setList(List<Type> list) {
        this.list = list;
    }

    public static class Type {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns only the name, so an adapter that renders items by toString shows the name, not
         * the id.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
