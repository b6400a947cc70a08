/*
 * Models a reply that can carry projects in either of two lists, data and list, both of the same
 * Bean type. Each Bean holds a progress fraction, a list of recent subscriptions and two badges.
 * getData and setData override BaseBean's accessors, while getList and setList are extra, so a
 * caller reading the list the reply did not fill gets null. Rolling.toString builds the text for
 * one subscription, and Label pairs that text with a colour.
 */
package com.branezo.ui.home.zhongchoumore;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Crowdfunding projects: in list for the project list, in data for the favourites list.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class IndexListBean extends BaseBean<List<IndexListBean.Bean>> {
    protected List<Bean> data;
    /**
     * Separate from data, and the two lists are never merged, so a screen must read the one its
     * reply fills.
     */
    private List<Bean> list;

    @Override
    public List<Bean> getData() {
        return data;
    }

    @Override
    public void setData(List<Bean> data) {
        this.data = data;
    }

    public List<Bean> getList() {
        return list;
    }

    public void setList(List<Bean> list) {
        this.list = list;
    }

    public static class Bean {
        private String id;
        private String pic;
        private String name;
        private String all_share;
        /** Progress as a fraction, 0..1. */
        private double jindu;
        /**
         * Entries whose toString gives one line of text each.
         */
        private List<Rolling> list2;
        /**
         * Both risk and is_really are Label badges; either may be null, as neither has a default.
         */
        private Label risk;
        private Label is_really;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAll_share() {
            return all_share;
        }

        public void setAll_share(String all_share) {
            this.all_share = all_share;
        }

        /**
         * To show a percentage, multiply by 100, e.g. 0.375 gives 37.5%.
         */
        public double getJindu() {
            return jindu;
        }

        public void setJindu(double jindu) {
            this.jindu = jindu;
        }

        public List<Rolling> getList2() {
            return list2;
        }

        public void setList2(List<Rolling> list2) {
            this.list2 = list2;
        }

        public Label getRisk() {
            return risk;
        }

        public void setRisk(Label risk) {
            this.risk = risk;
        }

        public Label getIs_really() {
            return is_really;
        }

        public void setIs_really(Label is_really) {
            this.is_really = is_really;
        }
    }

    /**
     * A recent subscription, shown as one marquee line.
     */
    public static class Rolling {
        private String name;
        private String share;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShare() {
            return share;
        }

        public void setShare(String share) {
            this.share = share;
        }

        /**
         * Concatenates the fields with fixed text between them, so name "A" and share "5" give "A
         * 认购了5亩"; a null field prints as "null".
         */
        @Override
        public String toString() {
            return name + " 认购了" + share + "亩";
        }
    }

    /**
     * A badge: text and background colour (hex without '#').
     */
    public static class Label {
        private String name;
        private String color;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Prefix '#' before parsing, e.g. "ff0000" becomes "#ff0000", for a parser such as
         * android.graphics.Color.parseColor.
         */
        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
