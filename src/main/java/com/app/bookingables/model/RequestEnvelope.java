/*
 * Wraps a search under a service name. The envelope holds a state and SearchParams, whose setters
 * return the same object, so from, to, date, lang and bus can be chained in one expression.
 */
package com.app.bookingables.model;

public class RequestEnvelope {
    /**
     * Has no default value; it stays null unless setService is called.
     */
    private String service;
    public SearchRequest request;


    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public SearchRequest getRequest() {
        return request;
    }

    public void setRequest(SearchRequest request) {
        this.request = request;
    }

    /**
     * Both nested classes are non-static, so creating one needs an existing RequestEnvelope, as in
     * env.new SearchParams().
     */
    public class SearchRequest{
        public String state;
        public SearchParams data;
    }

    public class SearchParams{
        public String from;
        public String to;
        public String date;

        public String lang;
        public String bus;

        public SearchParams from(String from){
            this.from = from;
            return this;
        }
        public SearchParams to(String to){
            this.to = to;
            return this;
        }
        public  SearchParams date(String date){
            this.date = date;
            return this;
        }
        public  SearchParams lang(String lang){
            this.lang = lang;
            return this;
        }

        public  SearchParams bus(String bus){
            this.bus = bus;
            return this;
        }
    }
}
