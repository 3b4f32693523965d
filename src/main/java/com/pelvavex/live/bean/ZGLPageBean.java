package com.pelvavex.live.bean;

import java.util.List;

/**
 * One page of a paged list (questions, announcements, small-class members).
 */
public class ZGLPageBean<T> {
    public int current_page;
    public int last_page;
    public List<T> data;
}
