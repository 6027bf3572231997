/*
 * Runs a practice quiz. It fetches the question set for the id in the intent and shows one
 * question at a time with its options, and the user can step forward only after answering. After
 * the last question, the bottom bar offers going home or reviewing. Review keeps only the
 * questions whose chosen option differs from the correct one, turns showAnswers on and restarts at
 * the first of them with selection disabled. exercises, question and questionIndex are shared
 * state that showQuestion sets and the click handlers read.
 */
package com.galnelor.staff.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import app.util.ToastUtil;

import app.adapter.ExerciseOptionAdapter;

import response.HttpResponse;

import request.RequestBuilder;

import http.HttpRequestFactory;

import app.user.UserStorage;

import cn.mastergolf.okgotool.callback.JsonCallback;
import cn.mastergolf.okgotool.model.BaseResponse;
import cn.mastergolf.okgotool.utils.GsonUtil;

import com.allen.library.SuperButton;
import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.StillListView;
import com.galnelor.staff.bean.Exercises;
import com.galnelor.staff.bean.Options;
import com.galnelor.staff.bean.Question;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExercisesActivity extends BaseActitity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra key; its value is sent as qc_id when loading questions.
     */
    public static final String QUESTION_ID_EXTRA = "q_id";
    private StatusLayout statusLayout;
    private TextView titleText;
    private TextView contentText;
    private StillListView listView;
    private ExerciseOptionAdapter optionAdapter;
    private Button nextButton;
    private View bottomLayout;
    private SuperButton homeButton;
    private SuperButton lookButton;
    private Exercises exercises;
    private Question question;
    /**
     * Index of the shown question within the current question list of exercises, which shrinks
     * once review starts.
     */
    private int questionIndex;
    /**
     * False while answering. It is set true when review starts, which blocks option selection and
     * is handed to each option adapter.
     */
    private boolean showAnswers;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercises);
        initView();
        loadQuestions();
    }

    private void initView() {
        // 初始化状态布局
        statusLayout = findViewById(R.id.statusLayout);
        statusLayout.setStatus(StatusType.loading);
        statusLayout.setNetErrorButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadQuestions();
            }
        });
        // 初始化导航栏
        titleText = findViewById(R.id.tv_title);
        nextButton = findViewById(R.id.btn_next);
        contentText = findViewById(R.id.tv_content);
        listView = findViewById(R.id.listView);
        homeButton = findViewById(R.id.btn_home);
        lookButton = findViewById(R.id.btn_look);
        bottomLayout = findViewById(R.id.layout_bottom);
        // Hidden until questions load; INVISIBLE keeps the button's space in the layout.
        nextButton.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);
    }

    private void loadQuestions() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserStorage.getInstance(this).getUserId());
        // The extra is read on every load, so a retry asks for the same question set.
        params.put("qc_id", getIntent().getStringExtra(QUESTION_ID_EXTRA));
        String url = String.format("https://h5.api.example?method=%1$s&data=%2$s&token=%3$s",
                "Qualification.questions", GsonUtil.toJson(params), UserStorage.getInstance(this).getToken());
        ((RequestBuilder) HttpRequestFactory.get(url).tag(this)).execute(new JsonCallback<BaseResponse<Exercises>>() {
            @Override
            public void onError(int errorCode, String message) {
                // Any error shows the network-error view, whose button calls loadQuestions again.
                statusLayout.setStatus(StatusType.network_error);
            }

            @Override
            public void onEmptyData(String message) {
                statusLayout.setStatus(StatusType.not_data);
            }

            @Override
            public void onSuccess(HttpResponse<BaseResponse<Exercises>> response) {
                exercises = response.body().data;
                showExercises(exercises);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 显示题目
     *
     * @param exercises questions
     */
    private void showExercises(Exercises exercises) {
        // Resets the buttons and shows the first question; used both for the initial load and for
        // entering review.
        statusLayout.setStatus(StatusType.successed);
        nextButton.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.GONE);
        showQuestion(0);
    }

    private void showQuestion(int position) {
        questionIndex = position;
        ArrayList<Question> questions = exercises.getQuestions();
        // Next is hidden on the last question, for example at index 4 of 5 questions.
        if (position == questions.size() - 1) {
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
        // In review the bottom bar appears on the last question at once; while answering,
        // onItemClick reveals it after the last question is answered.
        bottomLayout.setVisibility(showAnswers && position == questions.size() - 1 ? View.VISIBLE : View.GONE);
        question = questions.get(position);
        // The display is one-based, so position 2 of 5 questions shows (3/5).
        titleText.setText(String.format("练习题(%1$s/%2$s)", String.valueOf(position + 1), questions.size()));
        contentText.setText(question.getTitle());
        // A new adapter is built for each question, carrying whether answers should be shown.
        optionAdapter = new ExerciseOptionAdapter(question, showAnswers);
        listView.setAdapter(optionAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                // Moving on requires an answer recorded by onItemClick for the current question.
                if (TextUtils.isEmpty(question.getUser_qo_id())) {
                    ToastUtil.showMessage(this, "请先答完此题");
                } else {
                    questionIndex++;
                    showQuestion(questionIndex);
                }
                break;
            case R.id.btn_look:
                ArrayList<Question> list = new ArrayList<>();
                for (int i = 0; i < this.exercises.getQuestions().size(); i++) {
                    Question question = this.exercises.getQuestions().get(i);
                    // A question counts as wrong when the recorded option id differs from the
                    // correct one; an unanswered question also counts as wrong.
                    if (!question.getRight_qo_id().equals(question.getUser_qo_id())) {
                        list.add(this.exercises.getQuestions().get(i));
                    }
                }
                // With no wrong answers, a toast is shown and the screen stays as it is.
                if (list.size() == 0) {
                    ToastUtil.showMessage(this, "恭喜您全部答对本次联系");
                    return;
                }
                this.showAnswers = true;
                // Replaces the question list in the shared Exercises object, so the counts now
                // cover only the wrong questions; for example, 2 wrong out of 10 shows (1/2).
                this.exercises.setQuestions(list);
                showExercises(this.exercises);
                break;
            case R.id.btn_home:
                // Reports completion to the caller before closing.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored in review, so recorded answers cannot change.
        if (!showAnswers) {
            Options option = optionAdapter.getOption(position);
            // Stores the chosen option id on the question; the next button and the review filter
            // both read it.
            question.setUser_qo_id(option.getQo_id());
            optionAdapter.setSelectedIndex(position);
            // Answering the last question reveals the bottom bar with the home and review buttons.
            if (questionIndex == exercises.getQuestions().size() - 1) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
