/*
 * Checks the puzzle rules directly on SudokuGenerator, without the emulator. A fresh generated
 * grid must be a valid solution. fillClues must hide each level's count with at least three hidden
 * cells per box. placeDigit must refuse given cells and flag repeats in a row. checkCell must fill
 * in the solution, clear conflicts, and report true only for the last hidden cell.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on: the grid, the hidden cells per level, placeDigit, conflicts, checkCell. */
public class SudokuRulesTest {
	private SudokuGenerator sudoku;

	@Before
	public void newPuzzle() {
		// placeDigit writes state and animFrame on this static screen, so it must exist before any
		// placement.
		Sudoku_N240_320.gameScreen = new GameScreen();
		sudoku = new SudokuGenerator();
		sudoku.generatePuzzle();
	}

	/**
	 * cell / 27 picks the band of boxes and cell % 9 / 3 picks the stack; for example, cell 40
	 * gives 1 * 3 + 1 = 4, the centre box.
	 */
	private static int box(int cell) {
		return cell / 27 * 3 + cell % 9 / 3;
	}

	@Test
	public void theFullGridIsAValidSudoku() {
		for (int unit = 0; unit < 9; unit++) {
			int rows = 0, columns = 0, boxes = 0;
			// Each unit ORs one bit per digit, so 511 (bits 0 to 8) means all nine digits 0 to 8
			// appear.
			for (int cell = 0; cell < 81; cell++) {
				int digit = sudoku.cells[cell];
				assertTrue(digit >= 0 && digit < 9);
				if (cell / 9 == unit)
					rows |= 1 << digit;
				if (cell % 9 == unit)
					columns |= 1 << digit;
				if (box(cell) == unit)
					boxes |= 1 << digit;
			}
			assertEquals(511, rows);
			assertEquals(511, columns);
			assertEquals(511, boxes);
		}
	}

	@Test
	public void eachLevelHidesItsCountWithAtLeastThreePerBox() {
		for (int level = 0; level < 4; level++) {
			newPuzzle();
			int[] solution = sudoku.cells.clone();
			sudoku.fillClues(level);
			int hidden = 0;
			int[] perBox = new int[9];
			for (int cell = 0; cell < 81; cell++)
				if ((sudoku.cells[cell] & 0xF) == 0xF) {
					hidden++;
					perBox[box(cell)]++;
					assertEquals(solution[cell], sudoku.cells[cell] >> 4);
					assertEquals(-1, sudoku.answers[cell]);
				} else
					assertEquals(solution[cell], sudoku.answers[cell]);
			for (int count : perBox)
				assertTrue(count >= 3);
			// 52 hidden leaves no box under three, so nothing is added
			if (SudokuGenerator.blankCounts[level] == 52)
				assertEquals(52, hidden);
			else
				assertTrue(hidden >= SudokuGenerator.blankCounts[level]);
		}
	}

	@Test
	public void placeDigitFillsOnlyHiddenCellsAndFlagsRepeats() {
		sudoku.fillClues(1);
		// unanswered cells, many to a row, are no conflict
		for (int i = 0; i < 81; i++)
			if ((sudoku.cells[i] & 0xF) == 0xF)
				assertTrue(sudoku.isConflictFree(i));
		// a hidden cell and a given one in the same row
		int hidden = -1, given = -1;
		// The inner loop runs only when cell i is hidden, so the search stops at the first hidden
		// cell that has a given cell in its row.
		for (int i = 0; given < 0; i++)
			for (int j = i / 9 * 9; j < i / 9 * 9 + 9 && (sudoku.cells[i] & 0xF) == 0xF; j++)
				if (given < 0 && (sudoku.cells[j] & 0xF) != 0xF) {
					hidden = i;
					given = j;
				}

		// A given cell holds its plain digit, so it must still equal its answer after the refused
		// placement.
		assertFalse(sudoku.placeDigit(given, (sudoku.answers[given] + 1) % 9));
		assertEquals(sudoku.cells[given], sudoku.answers[given]);

		// Repeating the given digit in the row sets state 3 with animFrame 8 and lists both cells
		// as conflicts.
		assertFalse(sudoku.placeDigit(hidden, sudoku.answers[given]));
		assertEquals(3, Sudoku_N240_320.gameScreen.state);
		assertEquals(8, Sudoku_N240_320.gameScreen.animFrame);
		assertTrue(sudoku.conflicts.contains(new Integer(hidden)) && sudoku.conflicts.contains(new Integer(given)));
		assertFalse(sudoku.isConflictFree(hidden));

		// checkCell on a cell that is not the last hidden one writes the solution digit, empties
		// conflicts, leaves state unchanged and returns false.
		Sudoku_N240_320.gameScreen.state = 0;
		assertFalse(sudoku.checkCell(hidden));
		assertEquals(sudoku.cells[hidden] >> 4, sudoku.answers[hidden]);
		assertTrue(sudoku.conflicts.isEmpty());
		assertTrue(sudoku.isConflictFree(hidden));
		assertEquals(0, Sudoku_N240_320.gameScreen.state);
	}

	@Test
	public void placeDigitIsTrueOnlyWhenTheLastCellIsFilled() {
		sudoku.fillClues(0);
		// The scan down from 80 finds the highest hidden cell.
		int last = 80;
		while ((sudoku.cells[last] & 0xF) != 0xF)
			last--;
		for (int cell = 0; cell < last; cell++)
			if ((sudoku.cells[cell] & 0xF) == 0xF)
				assertFalse(sudoku.checkCell(cell));
		assertTrue(sudoku.checkCell(last));
	}
}
