/*
 * Robolectric tests for the quiz flow: the instruction page reached from the Quiz tile, the timed
 * QuizActivity it starts, and the winner lists shown on the same instruction screen when it is
 * opened from the Quiz Winners and Quiz Forane Winners tiles. startQuiz walks a family user
 * through the instruction page and past the pop-up, after which the quiz has an open attempt in
 * the portal's quizAttempts table; answer and submit then drive the question list. Tests check the
 * stored score, time and finished flag, the restart of home after a finish, refusal of a second
 * finish, and a failed submit that keeps the screen open and stops the timer on destroy.
 */
package com.norvodex.oicnavajyothy.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvodex.oicnavajyothy.R;
import com.norvodex.oicnavajyothy.app.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuizTest extends CatechismSupport {

    /**
     * Shared by every test that enters the quiz, since acknowledging this pop-up is what starts
     * it.
     */
    private static final String INSTRUCTION = "Answer all three questions. On equal scores the quicker family wins.";

    /** From the instruction page into the quiz, past its instruction pop-up (which starts the quiz). */
    private static QuizActivity startQuiz() {
        QuizInstructionActivity page = openTile("F1001", "family1", "Quiz", QuizInstructionActivity.class);
        // The start button turns visible only after the instruction answer arrives; on this page
        // the winner list stays hidden.
        waitUntil(() -> page.findViewById(R.id.btn_start_quiz).getVisibility() == View.VISIBLE);
        assertEquals("Instruction", text(page.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("Advent Bible Quiz", text(page.getWindow().getDecorView(), R.id.tv_title_one));
        assertEquals(View.GONE, page.findViewById(R.id.lv_winner).getVisibility());
        click(page, R.id.btn_start_quiz);
        QuizActivity quiz = launch(QuizActivity.class, nextStarted(page));
        ok(INSTRUCTION);
        return quiz;
    }

    /**
     * Each question is a row of lv_quiz whose radio buttons have fixed ids; checking one records
     * that answer.
     */
    private static void answer(QuizActivity quiz, int question, int option) {
        ((RadioButton) row(quiz, R.id.lv_quiz, question).findViewById(option)).setChecked(true);
    }

    private static void submit(QuizActivity quiz) {
        // The submit button sits in the last row, after the questions: with three questions that
        // is row 3 of 4.
        row(quiz, R.id.lv_quiz, rowsOf(quiz, R.id.lv_quiz).getCount() - 1).findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void instructionsLeadIntoTheQuizWhichIsTimedScoredAndStored() {
        QuizActivity quiz = startQuiz();
        waitUntil(() -> portal.first("quizAttempts", "username", "F1001") != null);
        JsonObject attempt = portal.first("quizAttempts", "username", "F1001");
        // Opening the quiz stores an unfinished attempt at once, before any answer.
        assertEquals("0", attempt.get("finished").getAsString());
        assertEquals(4, rowsOf(quiz, R.id.lv_quiz).getCount());

        answer(quiz, 0, R.id.rb_option_two);   // right: 5 marks
        answer(quiz, 1, R.id.rb_option_one);   // wrong
        // the third (10 marks) stays unanswered
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Worked numbers: the clock reads 3 seconds here, yet the time sent on submit is 4,
        // because the first tick fired at the start.
        assertEquals("00:00:03", text(quiz.getWindow().getDecorView(), R.id.tv_timer));
        submit(quiz);
        // the time sent is the timer's ticks: one at the start and one each second
        ok("Thank you for taking the quiz. Your score is 5 in 4 seconds.");
        // Score 5 is the first question's marks alone; the wrong answer and the unanswered 10-mark
        // question add nothing.
        assertEquals("5 4 1", attempt.get("score").getAsString() + " " + attempt.get("q_time").getAsString() + " "
                + attempt.get("finished").getAsString());
        // The finish raises AppConfig.needMenuRefresh and restarts HomeActivity with
        // FLAG_ACTIVITY_CLEAR_TASK, which clears the back stack.
        assertTrue(AppConfig.needMenuRefresh);
        Intent home = nextStarted(quiz);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        QuizInstructionActivity winners = openTile("F1001", "family1", "Quiz Winners", QuizInstructionActivity.class);
        // After this finish the winners list has three prize groups; group 2 is the third prize.
        assertEquals(3, groupsOf(winners, R.id.lv_winner).getGroupCount());
        View third = group(winners, R.id.lv_winner, 2);
        assertEquals("Third Prize Joseph Mathew", text(third, R.id.tv_winner) + " " + text(third, R.id.listTitle));
    }

    @Test
    public void aSecondFinishIsRefusedAndKeepsTheFirstScore() {
        JsonObject earlier = new JsonObject();
        // Seeds a finished attempt for the same user and quiz, with score 20 and time 30.
        for (String[] pair : new String[][]{{"username", "F1001"}, {"quiz_id", "q1"}, {"family_id", "501"}, {"parish_id", "11"},
                {"score", "20"}, {"q_time", "30"}, {"finished", "1"}}) {
            earlier.addProperty(pair[0], pair[1]);
        }
        portal.insert("quizAttempts", earlier);
        QuizActivity quiz = startQuiz();
        answer(quiz, 2, R.id.rb_option_two);
        submit(quiz);
        ok("You have already taken this quiz.");
        // The stored score and time stay as seeded after the refused finish.
        assertEquals("20 30", earlier.get("score").getAsString() + " " + earlier.get("q_time").getAsString());
    }

    @Test
    public void winnersAndForaneWinnersAreListedWithTheirContactButtons() {
        // Gives family 502 country code 971, which its phone button must use.
        portal.first("quizFamilies", "family_id", "502").addProperty("c_code", "971");
        QuizInstructionActivity winners = openTile("F1001", "family1", "Quiz Winners", QuizInstructionActivity.class);
        assertEquals(2, groupsOf(winners, R.id.lv_winner).getGroupCount());
        assertEquals(View.VISIBLE, winners.findViewById(R.id.lv_winner).getVisibility());
        assertEquals(View.GONE, winners.findViewById(R.id.btn_start_quiz).getVisibility());
        assertEquals("Leading so far: Advent Bible Quiz", text(winners.getWindow().getDecorView(), R.id.tv_title_one));
        View first = group(winners, R.id.lv_winner, 0);
        assertEquals("First Prize Paul Thomas", text(first, R.id.tv_winner) + " " + text(first, R.id.listTitle));
        // A winning family's group holds its own card first and then its members.
        assertEquals(2, groupsOf(winners, R.id.lv_winner).getChildrenCount(0));
        View family = child(winners, R.id.lv_winner, 0, 0);
        assertEquals("Congratulations! Score 15 in 80 seconds.", text(family, R.id.tv_congrats));
        family.findViewById(R.id.phoneBtn).performClick();
        assertEquals("tel:+9719847000021", nextStarted(winners).getDataString());
        View member = child(winners, R.id.lv_winner, 0, 1);
        assertEquals("Rosa Paul", text(member, R.id.tv_title));
        // A member with no phone has a dimmed phone button, while e-mail still works.
        assertEquals(0.2f, member.findViewById(R.id.phoneBtn).getAlpha(), 0f);
        member.findViewById(R.id.emailBtn).performClick();
        Intent mail = nextStarted(winners).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("rosa.paul@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Marks the quiz closed before the forane list opens; that heading then reads Winners.
        portal.first("quizzes", "quiz_id", "q1").addProperty("status", "closed");
        QuizInstructionActivity foranes = openTile("F1001", "family1", "Quiz Forane Winners", QuizInstructionActivity.class);
        assertEquals(2, groupsOf(foranes, R.id.lv_winner).getGroupCount());
        assertEquals("Winners: Advent Bible Quiz", text(foranes.getWindow().getDecorView(), R.id.tv_title_one));
        View kaloor = group(foranes, R.id.lv_winner, 0);
        assertEquals("Kaloor Forane St. Joseph's Church Kathrikadavu", text(kaloor, R.id.tv_winner) + " "
                + text(kaloor, R.id.tv_parish_name) + " " + text(kaloor, R.id.listTitle));
        View parish = child(foranes, R.id.lv_winner, 0, 0);
        // Forane groups list parishes, and a parish row totals how many of its families scored and
        // how much.
        assertEquals("Congratulations! 1 family scored 15 in all.", text(parish, R.id.tv_congrats));
        parish.findViewById(R.id.phoneBtn).performClick();
        assertEquals("tel:+914842000012", nextStarted(foranes).getDataString());
    }

    @Test
    public void aPasswordWithQuerySignsGetsTheQuestions() {
        portal.first("users", "username", "F1001").addProperty("password", "faith+hope&love");
        // A password with '+' and '&' must reach the portal intact both at login and when the
        // questions are requested.
        QuizInstructionActivity page = openTile("F1001", "faith+hope&love", "Quiz", QuizInstructionActivity.class);
        waitUntil(() -> page.findViewById(R.id.btn_start_quiz).getVisibility() == View.VISIBLE);
        click(page, R.id.btn_start_quiz);
        QuizActivity quiz = launch(QuizActivity.class, nextStarted(page));
        ok(INSTRUCTION);
        assertEquals(4, rowsOf(quiz, R.id.lv_quiz).getCount());
    }

    @Test
    public void aDroppedSubmitSaysSoAndStaysAndLeavingStopsTheTimer() {
        QuizInstructionActivity page = openTile("F1001", "family1", "Quiz", QuizInstructionActivity.class);
        waitUntil(() -> page.findViewById(R.id.btn_start_quiz).getVisibility() == View.VISIBLE);
        click(page, R.id.btn_start_quiz);
        // Built with a controller instead of launch, so the test can take the quiz through pause,
        // stop and destroy itself.
        ActivityController<QuizActivity> controller = Robolectric.buildActivity(QuizActivity.class, nextStarted(page)).setup();
        QuizActivity quiz = controller.get();
        ok(INSTRUCTION);
        // A NaN answer to UpdateQuiz is not a result the screen can use, so it reports a network
        // issue.
        portal.on("UpdateQuiz", request -> Double.NaN);
        answer(quiz, 0, R.id.rb_option_two);
        submit(quiz);
        waitUntil(() -> "There is a network issue. Please try later.".equals(ShadowToast.getTextOfLatestToast()));
        // The failed submit starts no activity and leaves the quiz open.
        assertNull(shadowOf(quiz).getNextStartedActivity());

        // After destroy the timer must not tick: the text read now is unchanged three seconds
        // later.
        controller.pause().stop().destroy();
        String shown = text(quiz.getWindow().getDecorView(), R.id.tv_timer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, text(quiz.getWindow().getDecorView(), R.id.tv_timer));
    }

    @Test
    public void anEmptyInstructionAnswerLeavesThePageWithoutAStart() {
        // An empty array gives no quiz to take, so once the loading dialog closes the start button
        // stays hidden.
        portal.on("QuizInstruction", request -> new JsonArray());
        QuizInstructionActivity page = openTile("F1001", "family1", "Quiz", QuizInstructionActivity.class);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, page.findViewById(R.id.btn_start_quiz).getVisibility());
    }
}
