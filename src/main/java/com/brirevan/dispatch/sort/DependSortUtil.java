/*
 * Orders objects so that each comes after every object whose class it lists in dependsOn, using
 * Kahn's algorithm over indexes into a copy of the input with nulls removed. Edges are built per
 * dependency class by matching every object that is an instance of it. A priority queue of indexes
 * keeps objects without constraints between them in input order. Objects still left when the queue
 * empties lie on or behind a cycle and cause an IllegalStateException.
 */
package com.brirevan.dispatch.sort;

import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

/**
 * des    按 {@link IDepend#dependsOn()} 做拓扑排序：被依赖的对象排在依赖它的对象之前
 *
 */
public class DependSortUtil {

    private static final String TAG = "DependSortUtil";

    private DependSortUtil() {
    }

    /**
     * 拓扑排序（Kahn 算法）。
     * <p>
     * Objects with no ordering constraint between them keep their relative order from originTasks.
     * A dependency counts only if some class in clsAllTasks is that class or a subtype of it (when
     * clsAllTasks is null the classes of originTasks are used); it then points at every object in
     * originTasks of that class or a subtype. Null entries in originTasks are dropped. The result
     * is a new, modifiable list; the arguments are not changed.
     *
     * @param originTasks 待排序的对象
     * @param clsAllTasks 参与排序的全部类型
     * @return 排序后的新列表
     * @throws IllegalStateException 存在循环依赖时
     */
    public static <T extends IDepend> List<T> getSortTasks(List<T> originTasks, List<Class<? extends IDepend>> clsAllTasks) {
        List<T> tasks = new ArrayList<>();
        if (originTasks == null || originTasks.isEmpty()) {
            return tasks;
        }
        for (T task : originTasks) {
            if (task != null) {
                tasks.add(task);
            }
        }
        // These classes only decide whether a dependency is ignored; edges come from the objects
        // themselves, so a known class that no object matches adds no edge.
        List<Class<?>> knownClasses = new ArrayList<>();
        if (clsAllTasks != null) {
            knownClasses.addAll(clsAllTasks);
        } else {
            for (T task : tasks) {
                knownClasses.add(task.getClass());
            }
        }

        int size = tasks.size();
        // dependants.get(i): 依赖第 i 个对象的对象下标；inDegree[i]: 第 i 个对象尚未排出的依赖数
        List<List<Integer>> dependants = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            dependants.add(new ArrayList<Integer>());
        }
        int[] inDegree = new int[size];

        for (int i = 0; i < size; i++) {
            T task = tasks.get(i);
            List<Class<? extends IDepend>> depends = task.dependsOn();
            if (depends == null || depends.isEmpty()) {
                continue;
            }
            for (Class<? extends IDepend> depend : depends) {
                if (depend == null) {
                    continue;
                }
                if (!isKnown(depend, knownClasses)) {
                    LogUtil.i(TAG, task.getClass().getSimpleName() + " depends on "
                            + depend.getSimpleName() + ", which is not in the sort, ignored");
                    continue;
                }
                for (int j = 0; j < size; j++) {
                    // 自身不算依赖；同一依赖命中多次只计一次
                    if (j == i || !depend.isInstance(tasks.get(j)) || dependants.get(j).contains(i)) {
                        continue;
                    }
                    dependants.get(j).add(i);
                    inDegree[i]++;
                }
            }
        }

        // 就绪对象中总是先取原下标最小的，保持原有顺序
        PriorityQueue<Integer> ready = new PriorityQueue<>();
        for (int i = 0; i < size; i++) {
            if (inDegree[i] == 0) {
                ready.add(i);
            }
        }
        List<T> result = new ArrayList<>(size);
        while (!ready.isEmpty()) {
            int index = ready.poll();
            result.add(tasks.get(index));
            for (int dependant : dependants.get(index)) {
                if (--inDegree[dependant] == 0) {
                    ready.add(dependant);
                }
            }
        }

        // Fewer results than inputs means some inDegree never reached zero.
        if (result.size() != size) {
            StringBuilder cycle = new StringBuilder();
            for (int i = 0; i < size; i++) {
                if (inDegree[i] > 0) {
                    if (cycle.length() > 0) {
                        cycle.append(", ");
                    }
                    cycle.append(tasks.get(i).getClass().getName());
                }
            }
            // 剩余对象处在环上或依赖环上的对象
            String msg = "circular dependency, cannot order: " + cycle;
            LogUtil.e(TAG, msg);
            throw new IllegalStateException(msg);
        }
        return result;
    }

    private static boolean isKnown(Class<?> depend, List<Class<?>> knownClasses) {
        for (Class<?> cls : knownClasses) {
            // isAssignableFrom makes a dependency count when a known class is the listed class or
            // a subtype of it, so naming an interface works.
            if (cls != null && depend.isAssignableFrom(cls)) {
                return true;
            }
        }
        return false;
    }
}
