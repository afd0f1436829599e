/*
 * Places components into a grid of equal cells and moves focus between them by key code.
 * layoutComponents fills the cells table in index order, and navigate reads that table. Before the
 * first layout every cell is null, so navigate returns null. The first cell index counts across
 * and is bounded by rows; the second counts down and is bounded by columns.
 */
package com.melmelia.mobile.gui;

import com.melmelia.mobile.gui.plaf.UIManager;

public class GridLayout implements Layout {

	private Component [][]cells;
	private int rows;
	private int columns;
	private boolean wrapAround;
	
	public GridLayout(boolean wrapAround,int rows,int cols) {
		this.wrapAround= wrapAround;
		this.columns= cols;
		this.rows= rows;
		
		cells= new Component[rows][cols];
	}
	
	public void layoutComponents(Component[] components, int numberOfComponents, int insetX,int insetY,int availableWidth,int availableHeight){
		// Each cell is availableWidth/rows wide and availableHeight/columns high, so a width of
		// 300 with rows=3 gives cells 100 pixels wide.
		int w= availableWidth/rows;
		int h = availableHeight/columns;
		cells= new Component[rows][columns];
		
		for (int i=0;i<numberOfComponents;i++) {
			// Components fill a line across before moving down: with rows=3, index 4 lands at x=1,
			// y=1.
			int x = i % rows;
			int y = i / rows;

			cells[x][y]= components[i];

			// The border margin is kept free on every side, and half of each inset shifts the
			// component toward the top left.
			int margin= components[i].border==null ? 0 : components[i].border.getBorderMargin();
			components[i].setBounds(
					margin +  ((x) * w) + insetX / 2, 
					margin + ((y) * h) + insetY / 2, 
					w - insetX- (margin<<1),
					h - insetY - (margin<<1));
		}
	}

	public Component navigate(Component components[],int numberOfComponents,Component currentItem,int keyCode) {
		boolean simulate4Way= !UIManager.getLookAndFeel().isThreeWayJoystick();
		boolean found= false;
		int x = 0;
		int y = 0;

		for (int i=0; i<rows; i++) {
			for (int j=0; j<columns; j++) {
				if (cells[i][j]==currentItem) {
					x = i;
					y = j;
					found= true;
					break;
				}
			}
			if (found) {
				break;
			}
		}

		if (!found) {
			return null;
		}
		
		// Key codes 1, 2, 5 and 6 step up, left, right and down, and any other code gives null.
		if (simulate4Way) {
			switch (keyCode) {
			case 1: // up
				y--;
				break;
				
			case 2: // left
				x--;
				break;
				
			case 5: // right
				x++;
				break;
				
			case 6: // down
				y++;
				break;

			default:
				return null;
			}
		}
		
		else {
			// A three-way joystick handles only 1 and 6, which step backward and forward through
			// the cells in reading order.
			switch (keyCode) {
			case 1:
				x--;
				break;
				
			case 6:
				x++;
				break;
				
			default:
				return null;
			}

			// step over to the next or previous line of cells
			if (x >= rows) {
				x = 0;
				y++;
			} else if (x < 0) {
				x = rows - 1;
				y--;
			}
		}
		
		// Only the first out-of-range axis found is wrapped.
		if (wrapAround) {
			if (x < 0) {
				x = rows-1;
			} else if (x >= rows) {
				x = 0;
			} else if (y < 0) {
				y = columns-1;
			} else if (y >= columns) {
				y = 0;
			}
			
		}
		// A target that is outside the grid, empty or not focusable gives null, with no further
		// search.
		if (x<0 || x>=rows || y<0 || y>= columns) return null;
		if (cells[x][y]==null) return null;
		if (cells[x][y].focusable==false) return null;
		
		return cells[x][y];
	}

	public Component getFirstComponentFromEntryPoint(Component container, int keyCode, int x, int y) {
		// The point is mapped to a cell using the container's size divided by the grid counts,
		// capped at the last index.
		int xx= Math.min(rows-1, x/(container.width/rows));
		int yy= Math.min(columns-1, y/(container.height/columns));
		
		// implement focusing at the entry point.
		int i= xx;
		int j= yy;
		
		// Lines are scanned from the entry line downward. Within a line, starting at cell 2 of 5,
		// the order is 2, 1, 3, 0, 4. The first index below childCount is returned, without
		// checking whether it can take focus.
		for (int q=0;q<(columns-j);q++) {
			int cj= j+q;
			
			// search outwards from the entry column, alternating right and left
			int idx= 0;
			boolean adding= true;
			while (((i-idx)>=0) || ((i+idx)<rows)) {
				int ci= 0;
				if (adding) ci=i+idx;
				else ci= i-idx;
				
				if (ci>=0 && ci<rows) {
					int scrollIndex= (cj*rows) + ci;
				
					if (scrollIndex<container.childCount) return container.children[scrollIndex];
				}
				
				if (adding) idx++;
				adding= !adding;
			}
		}
		
		return null;
	}
	
	public Component getFirstComponentFromKeyPress(Component container, int keyCode) {
		// Focus stays on whatever the container already has focused, whatever the key.
		return container.focusedComponent;
	}
}
