package com.event;

/** Posted when the exam tab is chosen, so it opens its course picker. */
public class Fragment2Event {
}
