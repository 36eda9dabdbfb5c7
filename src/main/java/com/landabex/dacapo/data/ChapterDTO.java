/*
 * Plain data holder for one chapter entry. It pairs a lesson and its quiz with a display name, an
 * icon animation name, a star rating and progress; isSelected starts false and is not set by the
 * constructor.
 */
package com.landabex.dacapo.data;

public class ChapterDTO {
	public String 				lessonId;
	public String 				quizId;
	public String 				chapterName;
	public String 				lottieIconAnimationName;
	public int 					starRating = 0;
	public float 				progress = 0;
	public boolean 				isSelected = false;
	
	public ChapterDTO(String lessonId, String quizId, String chapterName, String lottieIconAnimationName, int starRating, float progress){
		this.lessonId = lessonId;
		this.quizId = quizId;
		this.chapterName = chapterName;
		this.lottieIconAnimationName = lottieIconAnimationName;
		this.starRating = starRating;
		this.progress = progress;
	}
}
