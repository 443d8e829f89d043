import java.util.Vector;

public final class SudokuGenerator
{
	// variables used to identify the digits a
	// cell can possibly be in the Sudoku grid
	public int[] cells = new int[81];
	public int[] answers = new int[81];
	/**
	 * Bits 8 to 16 are the candidate set, one bit per digit 0..8; digitMasks[d] is 0x100 << d, so
	 * digit 4 is 0x1000. Bits 4 to 7 hold the placed digit and bits 0 to 3 the digit shown to the
	 * player.
	 */
	public static final int[] digitMasks = {0x00000100,
	                                        0x00000200,
	                                        0x00000400,
	                                        0x00000800,
	                                        0x00001000,
	                                        0x00002000,
	                                        0x00004000,
	                                        0x00008000,
	                                        0x00010000};
	private int[][] blocks;
	private int[][] columns;
	private int[][] rows;
	private boolean complete;
	public Vector conflicts;
	private int maxDepth;
	/**
	 * Indexed by level in fillClues; each entry is the number of cells left blank, so 49
	 * hides 49 of 81 cells.
	 */
	public static int[] blankCounts = {32, 49, 52, 30};

	public SudokuGenerator() {
		this.blocks = new int[9][];
		this.columns = new int[9][];
		this.rows = new int[9][];

		conflicts = new Vector();

		// 0 1 2
		// 3 4 5
		// 6 7 8
		int b0[] = {0, 1, 2, 9, 10, 11, 18, 19, 20};
		blocks[0] = b0;
		int b1[] = {3, 4, 5, 12, 13, 14, 21, 22, 23};
		blocks[1] = b1;
		int b2[] = {6, 7, 8, 15, 16, 17, 24, 25, 26};
		blocks[2] = b2;
		int b3[] = {27, 28, 29, 36, 37, 38, 45, 46, 47};
		blocks[3] = b3;
		int b4[] = {30, 31, 32, 39, 40, 41, 48, 49, 50};
		blocks[4] = b4;
		int b5[] = {33, 34, 35, 42, 43, 44, 51, 52, 53};
		blocks[5] = b5;
		int b6[] = {54, 55, 56, 63, 64, 65, 72, 73, 74};
		blocks[6] = b6;
		int b7[] = {57, 58, 59, 66, 67, 68, 75, 76, 77};
		blocks[7] = b7;
		int b8[] = {60, 61, 62, 69, 70, 71, 78, 79, 80};
		blocks[8] = b8;
		int[] r0 = {0, 1, 2, 3, 4, 5, 6, 7, 8};
		rows[0] = r0;
		int[] r1 = {9, 10, 11, 12, 13, 14, 15, 16, 17};
		rows[1] = r1;
		int[] r2 = {18, 19, 20, 21, 22, 23, 24, 25, 26};
		rows[2] = r2;
		int[] r3 = {27, 28, 29, 30, 31, 32, 33, 34, 35};
		rows[3] = r3;
		int[] r4 = {36, 37, 38, 39, 40, 41, 42, 43, 44};
		rows[4] = r4;
		int[] r5 = {45, 46, 47, 48, 49, 50, 51, 52, 53};
		rows[5] = r5;
		int[] r6 = {54, 55, 56, 57, 58, 59, 60, 61, 62};
		rows[6] = r6;
		int[] r7 = {63, 64, 65, 66, 67, 68, 69, 70, 71};
		rows[7] = r7;
		int[] r8 = {72, 73, 74, 75, 76, 77, 78, 79, 80};
		rows[8] = r8;
		int[] c0 = {0, 9, 18, 27, 36, 45, 54, 63, 72};
		columns[0] = c0;
		int[] c1 = {1, 10, 19, 28, 37, 46, 55, 64, 73};
		columns[1] = c1;
		int[] c2 = {2, 11, 20, 29, 38, 47, 56, 65, 74};
		columns[2] = c2;
		int[] c3 = {3, 12, 21, 30, 39, 48, 57, 66, 75};
		columns[3] = c3;
		int[] c4 = {4, 13, 22, 31, 40, 49, 58, 67, 76};
		columns[4] = c4;
		int[] c5 = {5, 14, 23, 32, 41, 50, 59, 68, 77};
		columns[5] = c5;
		int[] c6 = {6, 15, 24, 33, 42, 51, 60, 69, 78};
		columns[6] = c6;
		int[] c7 = {7, 16, 25, 34, 43, 52, 61, 70, 79};
		columns[7] = c7;
		int[] c8 = {8, 17, 26, 35, 44, 53, 62, 71, 80};
		columns[8] = c8;
	}

	// return an int on the interval [0, times)
	private static int randomInt(int times) {
		// Masking the sign bit keeps the value non-negative, where Math.abs would leave
		// Integer.MIN_VALUE negative; times must be positive or the modulo throws.
		int nonnegativeRand = Helpers.random.nextInt() & 0x7FFFFFFF;
		return nonnegativeRand % times;
	}

	// reset board by marking all possible states
	// (digits 1 to 9) of all cells as possible
	private void resetCandidates() {
		for (int index = 0; index < 81; ++index)
			cells[index] = 0x0001FFFF;
		this.complete = false;
	}

	// return the row number of a cell.
	public static int rowOf(int cellIdx) {
		return (cellIdx / 9);
	}

	// return the column number of a cell.
	public static int colOf(int cellIdx) {
		return (cellIdx % 9);
	}

	// return the block number of a cell.
	private int boxOf(int cellIdx) {
		int row = rowOf(cellIdx);
		int col = colOf(cellIdx);

		// Cell 40 is row 4, column 4, so box 3 * 1 + 1 = 4, the centre block.
		return (3 * (row / 3) + (col / 3));
	}

	// checks and marks the possible cells
	// of all digits (1-9) within boxes
	private boolean checkBlocks(int[] cells) {
		// backup indexes
		int containing0,
		    containing1,
		    containing2;
		int counter;

		for (int block = 0; block < 9; ++block) {
			for (int digit = 0; digit < 9; ++digit) {
				counter = 0;
				// containing0 always holds the latest candidate cell and the older ones shift
				// down, so for a count of 2 or 3 the first two or three slots are filled.
				containing0 = containing1 = containing2 = -1;
				for (int position = 0; position < 9; ++position) {
					// cellIdx marked as possible for the digit?
					if ((cells[blocks[block][position]] & digitMasks[digit]) != 0) {
						counter++;
						containing2 = containing1;
						containing1 = containing0;
						containing0 = blocks[block][position];
						// cellIdx already filled with the digit?
					} else if ((cells[blocks[block][position]] & 0x000000F0) == (digit << 4))
						counter++;
				}

				if (counter == 0)
					return false;
				else if (counter == 1 && containing0 >= 0) {
					if (!setDigit(cells, containing0, digit))
						return false;
				}

				// When the only two places for a digit in a box share a row or column, the digit
				// cannot sit elsewhere in that row or column.
				if (counter == 2 && containing0 >= 0 && containing1 >= 0) {
					if (rowOf(containing0) == rowOf(containing1)) { // possibilities are in the same row
						int local;
						for (int position = 0; position < 9; ++position) // run all positions in the row
							if (((local = rows[rowOf(containing0)][position])
									!= containing0) && (local != containing1)) { // exclude the two identified positions
								if ((cells[local] & digitMasks[digit]) != 0) { // local has the digit as a possibility
									cells[local] &= ~digitMasks[digit]; // clear digit as a possibility for local
									if ((cells[local] & 0x0001FF00) == 0) // all possibilities are exhausted
										return false;
								}
							}
					}
					if (colOf(containing0) == colOf(containing1)) { // possibilities are in the same column
						int local;
						for (int position = 0; position < 9; ++position) // run all positions in the column
							if (((local = columns[colOf(containing0)][position])
									!= containing0) && (local != containing1)) { // exclude the two identified positions
								if ((cells[local] & (digitMasks[digit])) != 0) { // local has the digit as a possibility
									cells[local] &= ~(digitMasks[digit]); // clear digit as a possibility for local
									if ((cells[local] & 0x0001FF00) == 0) // all possibilities are exhausted
										return false;
								}
							}
					}
				}

				if (counter == 3 && containing0 >= 0 && containing1 >= 0 && containing2 >= 0) {
					if (rowOf(containing0) == rowOf(containing1) && rowOf(containing0) == rowOf(containing2)) { // possibilities are in the same row
						int local;
						for (int position = 0; position < 9; ++position) // run all positions in the row
							if (((local = rows[rowOf(containing0)][position])
									!= containing0) && (local != containing1) && (local != containing2)) { // exclude the three identified positions
								if ((cells[local] & digitMasks[digit]) != 0) { // local has the digit as a possibility
									cells[local] &= ~digitMasks[digit]; // clear digit as a possibility for local
									if ((cells[local] & 0x0001FF00) == 0) // all possibilities are exhausted
										return false;
								}
							}
					}
					if (colOf(containing0) == colOf(containing1) && colOf(containing0) == colOf(containing2)) { // possibilities are in the same column
						int local;
						for (int position = 0; position < 9; ++position) // run all positions in the column
							if (((local = columns[colOf(containing0)][position])
									!= containing0) && (local != containing1) && (local != containing2)) { // exclude the three identified positions
								if ((cells[local] & (digitMasks[digit])) != 0) { // local has the digit as a possibility
									cells[local] &= ~(digitMasks[digit]); // clear digit as a possibility for local
									if ((cells[local] & 0x0001FF00) == 0) // all possibilities are exhausted
										return false;
								}
							}
					}
				}
			}
		}

		return true;
	}

	// check and mark the cells of all digits (1-9)
	// within rows
	private boolean checkRows(int[] cells) {
		// backup index
		int containing0;

		for (int row = 0; row < 9; ++row) {
			for (int digit = 0; digit < 9; ++digit) {
				int counter = 0;
				containing0 = -1;
				for (int block = 0; block < 9; ++block) {
					if ((cells[rows[row][block]] & (digitMasks[digit])) != 0) {
						++counter;
						// containing0 is a position in the row, not a cell index, so it goes
						// through rows[row] again before setDigit.
						containing0 = block;
					} // cellIdx already filled with the digit?
					else if ((cells[rows[row][block]] & 0x000000F0) == (digit << 4))
						counter++;
				}
				if (counter == 0)
					return false;
				else if (counter == 1 && containing0 >= 0) {
					if (!setDigit(cells, rows[row][containing0], digit))
						return false;
				}
			}
		}

		return true;
	}

	// check and mark the cells of all digits (1-9)
	// within columns
	private boolean checkColumns(int[] cells) {
		// backup index
		int containing0;

		for (int column = 0; column < 9; ++column) {
			for (int digit = 0; digit < 9; ++digit) {
				int counter = 0;
				containing0 = -1;
				for (int block = 0; block < 9; ++block) {
					if ((cells[columns[column][block]] & (digitMasks[digit])) != 0) {
						++counter;
						containing0 = block;
						// cellIdx already filled with the digit?
					} else if ((cells[columns[column][block]] & 0x000000F0) == (digit << 4))
						counter++;
				}
				if (counter == 0)
					return false;
				else if (counter == 1 && containing0 >= 0)
					if (!setDigit(cells, columns[column][containing0], digit))
						return false;
			}
		}
		return true;
	}

	// sets the digit as the answer for the cell
	private boolean setDigit(int[] cells, int cellIdx, int digit) {
		// clear the candidates and
		// store the digit as the answer
		cells[cellIdx] &= ~0x0001FF00;
		cells[cellIdx] &= ~0x000000F0;
		cells[cellIdx] |= digit << 4;

		int row = rowOf(cellIdx);
		for (int block = 0; block < 9; ++block)
			if ((cells[rows[row][block]] & digitMasks[digit]) != 0) {
				cells[rows[row][block]] &= ~digitMasks[digit];
				if ((cells[rows[row][block]] & 0x0001FF00) == 0) {
					System.out.println("r");
					return false;
				}
			}

		int column = colOf(cellIdx);
		for (int local = 0; local < 9; ++local) {
			if ((cells[columns[column][local]] & digitMasks[digit]) != 0) {
				cells[columns[column][local]] &= ~digitMasks[digit];
				if ((cells[columns[column][local]] & 0x0001FF00) == 0) {
					System.out.println("c");
					return false;
				}
			}
		}

		int box = boxOf(cellIdx);
		for (int block = 0; block < 9; ++block) {
			if ((cells[blocks[box][block]] & digitMasks[digit]) != 0) {
				cells[blocks[box][block]] &= ~digitMasks[digit];
				if ((cells[blocks[box][block]] & 0x0001FF00) == 0) {
					System.out.println("b");
					return false;
				}
			}
		}

		for (int index = 0; index < 81; ++index) {
			for (int block = 0; block < 9; ++block) {
				// A cell whose candidate bits equal exactly one mask has a single choice left and
				// is placed by the recursive call.
				if ((cells[index] & 0x0001FF00) == digitMasks[block]) {
					if (!setDigit(cells, index, block)) {
						System.out.println("process all singletons created by setting");
						return false;
					}
				}
			}
		}

		// The singleton pass runs again because the checks can create new single-candidate cells.
		if (checkBlocks(cells) && checkRows(cells) && checkColumns(cells)) {
			for (int index = 0; index < 81; ++index) {
				for (int block = 0; block < 9; ++block) {
					if ((cells[index] & 0x0001FF00) == digitMasks[block]) {
						if (!setDigit(cells, index, block)) {
							System.out.println("process all singletons created by setting (double check)");
							return false;
						}
					}
				}
			}

			return true;
		}

		System.out.println("check each digit still available in each box, row and column");
		return false;
	}

	// mark the grid as complete once
	// no cell has any candidates left
	private boolean isSolved(int[] cell) {
		int count = 0;

		for (int b = 0; b < 81; ++b)
			if ((cell[b] & 0x0001FF00) != 0)
				++count;

		if (count == 0)
			this.complete = true;

		return complete;
	}

	/**
	 * This recursive routine searches for the next
	 * empty cell. Trial and error.
	 */
	private void solve(int[] cells, int depth) {
		int[] trial = new int[81];
		int n, firstDigit;

		if (depth > this.maxDepth)
			this.maxDepth = depth;

		if (depth > 25)
			return;

		// Both the starting cell and the starting digit are random, and the do-while loops wrap
		// round so every cell and digit is visited once.
		int m, b = (m = randomInt(81));

		do {
			if ((cells[b] & 0x0001FF00) != 0) {
				n = (firstDigit = randomInt(9));
				do {
					if ((cells[b] & digitMasks[n]) != 0) {
						for (int index = 0; index < 81; index++)
							trial[index] = cells[index];
						if (setDigit(trial, b, n)) {
							// Bits 0 to 3 record the digit chosen by the search.
							trial[b] &= ~0x0000000F;
							trial[b] |= n;

							if (isSolved(trial)) {
								for (int index = 0; index < 81; index++)
									cells[index] = trial[index];
								return;
							}

							solve(trial, depth + 1);

							if (isSolved(trial)) {
								for (int count = 0; count < 81; count++)
									cells[count] = trial[count];
								return;
							}

							// 0xF in the low bits marks this trial cell as no longer a guess
							// before the next digit is tried.
							trial[b] |= 0x0000000F;

							if (depth > 2)
								return;
						}
					}
				} while ((n = ((n + 1) % 9)) != firstDigit);
			}
		} while ((b = ((b + 1) % 81)) != (m));
	}

	/*
	 * This routine fills the grid with a
	 * complete, randomly generated solution.
	 */
	public final void generatePuzzle() {
		// reset all answers
		for (int index = 0; index < answers.length; ++index)
			answers[index] = -1;

		// loop until puzzle is generated
		do {
			resetCandidates();
			this.complete = false;
			this.maxDepth = 0;

			// setup initial, random numbers
			// to seed a valid puzzle
			for (int digit = 0; digit < 9; ++digit) {
				int cellIdx = randomInt(81);
				if ((cells[cellIdx] & digitMasks[digit]) != 0) {
					// Seeds are best effort: the result of setDigit is ignored, and a seed whose
					// digit was already removed from that cell is skipped, so fewer than nine may
					// be placed.
					setDigit(cells, cellIdx, digit);
					cells[cellIdx] &= ~0x0000000F;
					cells[cellIdx] |= digit;
				}
			}

			// this solve call takes longest to process
			solve(cells, 0);

			if (!this.complete)
				System.out.println("Failed to make puzzle\nTrying again.");
			// if puzzle still not solved, generate anew
		} while (!this.complete);

		// shift the solved digit of each
		// cell down to the lowest bits
		for (int index = 0; index < 81; ++index)
			cells[index] >>= 4;
	}

	// mark the cell as answered/deduced
	public final boolean checkCell(int cellIdx) {
		// Places the cell's own solution, since cells holds the solved digit in bits 4 to 7 once
		// fillClues has hidden it.
		return placeDigit(cellIdx, (cells[cellIdx] >> 4));
	}

	// hide the answered cells to leave
	// only a few values
	public final void fillClues(int level) {
		// reset empty cell count of all boxes to zero
		int[] emptyCellIsFull = new int[9];

		// obtain the cell indices in random order
		int[] randomCellIndeces = new int[81];
		Helpers.fillShuffled(randomCellIndeces, 81);
		int ptr = 0;

		// number of cells to hide for the level
		int numBlanks = blankCounts[level];

		for (int count = 0; count < numBlanks; ++ptr) {
			// At most 6 cells are hidden per box in this pass, so no box loses all its givens; 9
			// boxes times 6 is 54, enough for the largest count of 52.
			if (emptyCellIsFull[boxOf(randomCellIndeces[ptr])] < 6) {
				// Hiding moves the solution up to bits 4 to 7 and sets the low bits to 0xF, the
				// hidden marker placeDigit tests.
				cells[randomCellIndeces[ptr]] <<= 4;
				cells[randomCellIndeces[ptr]] |= 0x0000000F;
				++emptyCellIsFull[boxOf(randomCellIndeces[ptr])];
				++count;
			}
		}

		/* make sure every 3*3 block has
		 * at least three hidden cells
		 */
		while (emptyCellIsFull[0] < 3 ||
		       emptyCellIsFull[1] < 3 ||
		       emptyCellIsFull[2] < 3 ||
		       emptyCellIsFull[3] < 3 ||
		       emptyCellIsFull[4] < 3 ||
		       emptyCellIsFull[5] < 3 ||
		       emptyCellIsFull[6] < 3 ||
		       emptyCellIsFull[7] < 3 ||
		       emptyCellIsFull[8] < 3) {

			// Tops up any box with fewer than 3 hidden cells, continuing along the same shuffled
			// order after the first pass.
			if (emptyCellIsFull[boxOf(randomCellIndeces[ptr])] < 3) {
				cells[randomCellIndeces[ptr]] <<= 4;
				cells[randomCellIndeces[ptr]] |= 0x0000000F;
				++emptyCellIsFull[boxOf(randomCellIndeces[ptr])];
			}
			++ptr;
		}

		// store the given values into the answers array
		for (int index = 0; index < 81; ++index)
			if ((cells[index] & 0x0000000F) != 0x0000000F)
				answers[index] = (cells[index] & 0x0000000F);
	}

	// mark a cell as answered.
	// return true if all cells have been answered
	public final boolean placeDigit(int cellIdx, int digit) {
		// only hidden cells can take an answer
		if ((cells[cellIdx] & 0x0000000F) == 0x0000000F) {
			answers[cellIdx] = digit;

			markConflicts(cellIdx);

			// was there a duplicate?
			if (!conflicts.isEmpty()) {
				// Any duplicate found by markConflicts switches the game screen to its conflict flash.
				Sudoku_N240_320.gameScreen.state = 3;
				Sudoku_N240_320.gameScreen.animFrame = 8;
			}

			// check if there are any unanswered cells left
			for (int index = 0; index < 81; ++index)
				if (answers[index] == -1)
					return false;

			return true;
		}
		return false;
	}

	// collect the cells that duplicate the answer
	// of the cell in its row, column and block
	private void markConflicts(int cellIdx) {
		// The list is rebuilt on every call and holds only conflicts that involve this cell.
		conflicts.removeAllElements();

		int row = rowOf(cellIdx);
		for (int block = 0; block < 9; ++block)
			if ((cellIdx != rows[row][block]) && (answers[cellIdx] == answers[rows[row][block]])) {
				if (!conflicts.contains(new Integer(cellIdx)))
					conflicts.addElement(new Integer(cellIdx));
				if (!conflicts.contains(new Integer(rows[row][block])))
					conflicts.addElement(new Integer(rows[row][block]));
			}

		int column = colOf(cellIdx);
		for (int index = 0; index < 9; ++index)
			if ((cellIdx != columns[column][index]) && (answers[cellIdx] == answers[columns[column][index]])) {
				if (!conflicts.contains(new Integer(cellIdx)))
					conflicts.addElement(new Integer(cellIdx));
				if (!conflicts.contains(new Integer(columns[column][index])))
					conflicts.addElement(new Integer(columns[column][index]));
			}

		int box = boxOf(cellIdx);
		for (int index = 0; index < 9; ++index)
			if ((cellIdx != blocks[box][index]) && (answers[cellIdx] == answers[blocks[box][index]])) {
				if (!conflicts.contains(new Integer(cellIdx)))
					conflicts.addElement(new Integer(cellIdx));
				if (!conflicts.contains(new Integer(blocks[box][index])))
					conflicts.addElement(new Integer(blocks[box][index]));
			}
	}

	// return true if no conflict/duplicate is identified
	public final boolean isConflictFree(int cellIdx) {
		// no need to check if no answer is present
		if (answers[cellIdx] == -1)
			return true;

		// row check
		int row = rowOf(cellIdx);
		for (int block = 0; block < 9; ++block)
			if ((cellIdx != rows[row][block]) && (answers[cellIdx] == answers[rows[row][block]]))
				return false;

		// column check
		int column = colOf(cellIdx);
		for (int index = 0; index < 9; ++index)
			if ((cellIdx != columns[column][index]) && (answers[cellIdx] == answers[columns[column][index]]))
				return false;

		// block check
		int box = boxOf(cellIdx);
		for (int index = 0; index < 9; ++index)
			if ((cellIdx != blocks[box][index]) && (answers[cellIdx] == answers[blocks[box][index]]))
				return false;

		return true;
	}
}
