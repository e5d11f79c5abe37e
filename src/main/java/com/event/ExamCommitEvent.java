package com.event;

/** Posted when the member's answer statistics (test_info) were saved anew. */
public class ExamCommitEvent {
}
