package com.beldevia.mystcard;

/** The launcher: the Unity game activity. */
public class MainActivity extends BaseActivity {
}
