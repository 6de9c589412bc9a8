/**
 * Holds the current lesson, taking its title, description and duration text from a BookStrings
 * row. setLesson starts it fresh and restoreLesson reloads saved progress; both ignore id -1,
 * which is also the starting id. Each advance call adds one. On reaching the duration it clamps,
 * marks the lesson finished and shows a dialog once.
 */
public class Lesson {
	public int lessonId;
	public String title;
	public String description;
	public int elapsed;
	public int duration;
	public boolean finished;
	{
		lessonId = -1;
	}

	public void setLesson(int lessonId) {
		if (lessonId == -1) {
			return;
		}

		this.lessonId = lessonId;
		title = BookStrings.bookEntries[lessonId][0];
		description = BookStrings.bookEntries[lessonId][1];
		duration = GameScreen.parseIntSafe(BookStrings.bookEntries[lessonId][2]);
		elapsed = 0;
		finished = false;
	}

	public void restoreLesson(int lessonId, int elapsed, boolean finished) {
		if (lessonId == -1) {
			return;
		}

		this.lessonId = lessonId;
		title = BookStrings.bookEntries[lessonId][0];
		description = BookStrings.bookEntries[lessonId][1];
		duration = GameScreen.parseIntSafe(BookStrings.bookEntries[lessonId][2]);
		this.elapsed = elapsed;
		this.finished = finished;
	}

	public void advance() {
		if (finished) {
			return;
		}

		elapsed++;
		if (elapsed >= duration) {
			elapsed = duration;
			finished = true;
			GameScreen2.countDialog();
			GameScreen2.showDialog("功课完成，回家吃饭吧");
		}
	}
}
