/*
 * Turns speech into translated list rows. A button press first asks for the microphone permission.
 * Only once it is fully granted does the system SpeechRecognizer start listening. The listener
 * passes the first recognized phrase to translate, and a successful translation appends a row and
 * scrolls to it. The recognizer created in initViews is the one destroyed in onDestroy.
 */
package com.zendetix.photograph.translate.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zendetix.photograph.translate.R;
import com.zendetix.photograph.translate.adapter.TranslateLeftAdapter;
import com.zendetix.photograph.translate.base2.BaseActivity;
import com.zendetix.photograph.translate.entity.TranslateVoiceModel;
import com.zendetix.photograph.translate.util.api.RecognitionCallback;
import com.zendetix.photograph.translate.util.api.TranslateEngine;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Voice translation: the button listens through the system speech recognizer, and each utterance
 * is translated and added to the list with its translation.
 */
public final class TranslateVoiceActivity extends BaseActivity {

    /**
     * Starts with an empty list; rows are added only by translate's success callback.
     */
    private TranslateLeftAdapter adapter;
    private RecyclerView recyclerView;
    private SpeechRecognizer recognizer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_translate_voice;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = findViewById(R.id.top_bar_layout);
        topBar.setTitle("语音翻译");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());

        adapter = new TranslateLeftAdapter(new ArrayList<>());
        recyclerView = findViewById(R.id.recycler_voice);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Created once per screen and reused for every press of the button, which is why it lives
        // in a field that onDestroy can release.
        recognizer = SpeechRecognizer.createSpeechRecognizer(this);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                // Only the first candidate is translated. A null or empty list does nothing at
                // all, with no toast, unlike onError.
                ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (texts != null && !texts.isEmpty()) {
                    translate(texts.get(0));
                }
            }

            @Override
            public void onError(int error) {
                // Every recognizer error code gives the same message; the code itself is not used.
                Toast.makeText(context, "未识别到语音", Toast.LENGTH_SHORT).show();
            }

            // The remaining callbacks are required by RecognitionListener but do nothing here.
            // Partial results are ignored, so a row appears only for a finished utterance.
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });

        // 按下开始说话，需要录音权限
        ((Button) findViewById(R.id.btn_speak)).setOnClickListener(v ->
                XXPermissions.with(this)
                        .permission(Manifest.permission.RECORD_AUDIO)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // Listening starts only when every requested permission was
                                // granted. A partial grant leaves the button doing nothing.
                                if (all) {
                                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                                    // Free-form language model. No language extra is set, so the
                                    // recognizer's default language applies.
                                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                                    recognizer.startListening(intent);
                                }
                            }
                        }));
    }

    // 翻译一句话并添加为一行，源语言自动检测，译为英语
    private void translate(String content) {
        // The source is always "auto" and the target always "en", so the voice screen has no
        // language choice.
        TranslateEngine.translate(this, content, "auto", "en", new RecognitionCallback() {
            @Override
            public void onSuccess(String result) {
                // Each row stores the heard text, the translation, and the left-row layout id as
                // its view type, so every voice row uses that layout.
                adapter.addData(new TranslateVoiceModel(content, result, R.layout.item_translate_voice_left));
                // After addData the new row is last, at index getItemCount() - 1. For example,
                // with three rows it scrolls to position 2.
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recognizer created in initViews. Any utterance still in progress gets no
        // callback after this.
        recognizer.destroy();
    }
}
