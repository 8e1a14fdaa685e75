/*
 * An AppCompatActivity with no members, so it sets no layout and adds no behavior of its own.
 */
package net.symemex.android.activity;

import android.support.v7.app.AppCompatActivity;

public class ScanCodeActivity extends AppCompatActivity {
}
