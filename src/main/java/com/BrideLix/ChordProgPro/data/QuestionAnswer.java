package com.BrideLix.ChordProgPro.data;

/**
 * One entry of the faq table: a question, its answer and the place it is shown in (ordering).
 */
public class QuestionAnswer {

    Integer ordering;
    String question;
    String answer;

    public QuestionAnswer() {

    }

    public Integer getOrdering() {
        return ordering;
    }

    public void setOrdering(Integer ordering) {
        this.ordering = ordering;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
