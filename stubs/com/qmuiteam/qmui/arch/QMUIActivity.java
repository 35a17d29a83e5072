// Stands in for QMUI's arch QMUIActivity (the arch module is not served): the AppCompat base the app's screens extend.
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {
}
