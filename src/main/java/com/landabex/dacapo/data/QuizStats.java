/*
 * Collects the answers of one quiz session in arrival order, remembers the first answer's
 * timestamp as the session start, and sums their play times.
 */
package com.landabex.dacapo.data;

import java.util.ArrayList;

public class QuizStats {
	public QuizStats(){
	
	}
	private ArrayList<QuizStat> list;
	private long startTimestamp = -1;
	public void finishQuizSession(){
	}

	{
		 list = new ArrayList<QuizStat>();
	}
	public void guess(QuizStat stat){
		// Only the first stat sets startTimestamp; -1 means nothing has been guessed yet.
		if(list.size()==0) this.startTimestamp = stat.getTimestamp();
		list.add(stat);
	}
	
	public long calculateTotalPlaytime(){
		long totalPlayTime = 0;
		for(int i=0;i<list.size();i++){
			totalPlayTime += list.get(i).getPlayTime();
		}
		return totalPlayTime;
	}
}
