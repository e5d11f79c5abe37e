package com.sellenex.activity;

public class ExamZhangjieLianXiTiActivity extends ExamExerciseAfterClassActivity {
}
