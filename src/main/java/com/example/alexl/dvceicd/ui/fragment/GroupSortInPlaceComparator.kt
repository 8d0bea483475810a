package com.example.alexl.dvceicd.ui.fragment

import com.example.alexl.dvceicd.http.model.Group

typealias GroupSortInPlaceComparator = GroupSortComparator<Group>
