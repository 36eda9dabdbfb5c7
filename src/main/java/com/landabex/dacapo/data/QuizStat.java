/*
 * Immutable record of one quiz answer: its id, whether it was correct, its timestamp, its play
 * time and its session id. QuizStats sums these play times.
 */
package com.landabex.dacapo.data;

public class QuizStat {

	private final String		id;
	private final boolean		isCorrect;
	private final long			timeStamp;
	private final long			playTime;
	private final int			sessionId;
	
	public QuizStat(String id, boolean isCorrect, long timeStamp, long playTime, int sessionId){
		this.id = id;
		this.isCorrect = isCorrect;
		this.timeStamp = timeStamp;
		this.playTime = playTime;
		this.sessionId = sessionId;
	}
	public String getId(){
		return id;
	}
	
	public boolean getIsCorrect(){
		return isCorrect;
	}
	
	public long getTimestamp(){
		return timeStamp;
	}
	
	public long getPlayTime(){
		return playTime;
	}
}
